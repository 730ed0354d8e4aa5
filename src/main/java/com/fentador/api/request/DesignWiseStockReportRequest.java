/*
 * Immutable request body for a design-wise stock report filter. It holds text and id-list strings,
 * a date range, int switches, double thresholds and price bounds, and one boolean. The constructor
 * null-checks all eight String parameters, and each check fails fast with an exception naming that
 * parameter. The ten primitive parameters cannot be null and are stored with no range check.
 */
package com.fentador.api.request;

import kotlin.jvm.internal.Intrinsics;

public final class DesignWiseStockReportRequest {
    private final String color_ids;
    private final String design_id;
    private final String design_tag;
    private final String end_date;
    private final int filter_type;
    private final double greater_than_value;
    private final boolean is_set_wise_data;
    private final int is_greater_than;
    private final int is_less_than;
    private final int is_non_specific_price;
    private final int is_or;
    private final double less_than_value;
    private final double max_sale_price;
    private final double min_sale_price;
    private final String organization_ids;
    private final String search_string;
    private final String size_ids;
    private final String start_date;

    /**
     * The parameters follow a different order than the fields, so callers must match this
     * signature. Adjacent arguments of the same type are easy to swap without notice. For example,
     * max_sale_price comes before min_sale_price, so passing (100.0, 500.0) stores a max of 100
     * and a min of 500. is_set_wise_data is a boolean, while the other switches are ints.
     */
    public DesignWiseStockReportRequest(String search_string, int filter_type, int is_greater_than, double greater_than_value, int is_less_than, double less_than_value, String design_tag, int is_or, int is_non_specific_price, double max_sale_price, double min_sale_price, String start_date, String end_date, String organization_ids, String size_ids, String color_ids, boolean is_set_wise_data, String design_id) {
        Intrinsics.checkNotNullParameter(search_string, "search_string");
        Intrinsics.checkNotNullParameter(design_tag, "design_tag");
        Intrinsics.checkNotNullParameter(start_date, "start_date");
        Intrinsics.checkNotNullParameter(end_date, "end_date");
        Intrinsics.checkNotNullParameter(organization_ids, "organization_ids");
        Intrinsics.checkNotNullParameter(size_ids, "size_ids");
        Intrinsics.checkNotNullParameter(color_ids, "color_ids");
        Intrinsics.checkNotNullParameter(design_id, "design_id");
        this.search_string = search_string;
        this.filter_type = filter_type;
        this.is_greater_than = is_greater_than;
        this.greater_than_value = greater_than_value;
        this.is_less_than = is_less_than;
        this.less_than_value = less_than_value;
        this.design_tag = design_tag;
        this.is_or = is_or;
        this.is_non_specific_price = is_non_specific_price;
        this.max_sale_price = max_sale_price;
        this.min_sale_price = min_sale_price;
        this.start_date = start_date;
        this.end_date = end_date;
        this.organization_ids = organization_ids;
        this.size_ids = size_ids;
        this.color_ids = color_ids;
        this.is_set_wise_data = is_set_wise_data;
        this.design_id = design_id;
    }
}
