package com.fentador.api.response;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The paging part of a list response: the page to ask for next (0 when this was the last one) and
 * the server time of the first page, sent back with each later page so the list stays the same.
 * A sync pull's pages also carry the server's time of the pull (serverdatetime) and the table
 * priority the page belongs to (currentPriority, -1 when absent).
 */
public class Page {
    private long nextPage;
    private long datetime;
    private long serverdatetime;
    private long currentPriority = -1;

    public Page(long nextPage, long datetime) {
        this.nextPage = nextPage;
        this.datetime = datetime;
    }

    /**
     * Reads "next_page" (or "nextPage") and "datetime"; a missing or null value counts as 0.
     */
    public static Page fromJson(JsonObject object) {
        if (object == null) {
            return new Page(0, 0);
        }
        long next = readLong(object, "next_page");
        if (next == 0) {
            next = readLong(object, "nextPage");
        }
        Page page = new Page(next, readLong(object, "datetime"));
        page.serverdatetime = firstLong(object, 0, "serverdatetime", "server_datetime", "server_date_time");
        page.currentPriority = firstLong(object, -1, "current_priority", "currentPriority");
        return page;
    }

    private static long firstLong(JsonObject object, long fallback, String... keys) {
        for (String key : keys) {
            JsonElement element = object.get(key);
            if (element != null && !element.isJsonNull() && element.isJsonPrimitive()) {
                return readLong(object, key);
            }
        }
        return fallback;
    }

    private static long readLong(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return 0;
        }
        try {
            return element.getAsLong();
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(element.getAsString());
            } catch (NumberFormatException e2) {
                return 0;
            }
        }
    }

    public long getNextPage() {
        return nextPage;
    }

    public void setNextPage(long nextPage) {
        this.nextPage = nextPage;
    }

    public long getDatetime() {
        return datetime;
    }

    public void setDatetime(long datetime) {
        this.datetime = datetime;
    }

    public long getServerdatetime() {
        return serverdatetime;
    }

    public void setServerdatetime(long serverdatetime) {
        this.serverdatetime = serverdatetime;
    }

    public long getCurrentPriority() {
        return currentPriority;
    }

    public void setCurrentPriority(long currentPriority) {
        this.currentPriority = currentPriority;
    }

    public boolean hasNextPage() {
        return nextPage > 0;
    }

    @Override
    public String toString() {
        return "Page{nextPage=" + nextPage + ", datetime=" + datetime + ", serverdatetime=" + serverdatetime
                + ", currentPriority=" + currentPriority + "}";
    }
}
