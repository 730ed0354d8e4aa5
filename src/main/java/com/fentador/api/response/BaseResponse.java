package com.fentador.api.response;

import com.fentador.logging.Logger;

import e.c.d.FieldNamingPolicy;
import e.c.d.Gson;
import e.c.d.GsonBuilder;
import e.c.d.JsonElement;
import e.c.d.JsonObject;

public class BaseResponse {
    private Object data;
    private Page page = null;
    private String accessToken = null;
    private JsonObject filter = null;
    /**
     * fromJson never sets this, so parsed responses report false until setRefresh is called.
     */
    private Boolean refresh = false;
    /**
     * Shared by toString; LOWER_CASE_WITH_UNDERSCORES prints accessToken as access_token.
     */
    private static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.a(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gson = gsonBuilder.a();
    }


    /*
     * Constructor for normal response
     */
    public BaseResponse(Object object, Page iPage, String iAccessToken) {
        this.data = object;
        this.page = iPage;
        this.accessToken = iAccessToken;
    }

    /*
     * Constructor for filter include response
     */
    public BaseResponse(Object object, Page iPage, String iAccessToken, JsonObject filter1) {
        this.data = object;
        this.page = iPage;
        this.accessToken = iAccessToken;
        this.filter = filter1;
    }


    /*
     * parse json to BaseResponse
     */
    public static BaseResponse fromJson(JsonObject object) {
        JsonObject paramObject = object;

        JsonElement data = paramObject.a("data");
        // "access-token" wins over "access_token" when both keys exist; with neither, the token is
        // null.
        String accessToken = paramObject.c("access-token") ? paramObject.a("access-token").l() : paramObject.c("access_token") ? paramObject.a("access_token").l() : null;

        Page page = null;
        if (paramObject.c("page")) {
            Logger.logInfo("page  " + paramObject.b("page"));

            page = Page.fromJson(paramObject.b("page"));
        }

        // Only a "filter" key selects the four-argument constructor; otherwise filter stays null.
        return paramObject.c("filter") ? new BaseResponse(data, page, accessToken, paramObject.a("filter").i()) : new BaseResponse(data, page, accessToken);
    }

    public String getAccessToken() {
        return accessToken;
    }


    public Object getData() {
        return data;
    }

    public JsonObject getFilter() {
        return filter;
    }


    public Page getPage() {
        return page;
    }

    public Boolean getRefresh() {
        return refresh;
    }

    /**
     * True only when the JSON had a "page" key or setPage gave a non-null page.
     */
    public boolean hasPage() {
        if (page != null)
            return true;
        else
            return false;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setFilter(JsonObject filter) {
        this.filter = filter;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public void setRefresh(Boolean refresh) {
        this.refresh = refresh;
    }

    @Override
    public String toString() {
        return gson.a(this);
    }
}
