/*
 * Wraps an API reply: the payload, optional paging, an access token, an optional filter object and
 * a refresh flag that starts false. fromJson is the parsing path, and it picks the constructor by
 * whether a filter key is present. The setters let callers adjust the result afterwards. toString
 * writes the whole object back to JSON through one shared Gson instance.
 */
package com.fentador.api.response;

import com.fentador.logging.Logger;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class BaseResponse {
    private Object data;
    private Page page = null;
    private String accessToken = null;
    private JsonObject filter = null;
    private Boolean refresh = false;
    private static Gson gson;

    static {
        // Built once for every instance. Underscore naming means toString writes accessToken as
        // access_token, and Gson skips this static field by default.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES);
        gson = gsonBuilder.create();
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

        // A missing data key yields null here, so getData can return null.
        JsonElement data = paramObject.get("data");
        // The hyphenated key wins when both keys are present; with neither key, the token stays
        // null.
        String accessToken = paramObject.has("access-token") ? paramObject.get("access-token").getAsString() : paramObject.has("access_token") ? paramObject.get("access_token").getAsString() : null;

        Page page = null;
        if (paramObject.has("page")) {
            Logger.logInfo("page  " + paramObject.getAsJsonObject("page"));

            // Paging is parsed only when the key exists and is otherwise left null, which is what
            // hasPage reports.
            page = Page.fromJson(paramObject.getAsJsonObject("page"));
        }

        // A filter key selects the four-argument constructor. Its value must be a JSON object, or
        // getAsJsonObject throws.
        return paramObject.has("filter") ? new BaseResponse(data, page, accessToken, paramObject.get("filter").getAsJsonObject()) : new BaseResponse(data, page, accessToken);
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
        return gson.toJson(this);
    }
}
