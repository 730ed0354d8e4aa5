package com.fentador.api.request;

/**
 * Body of a "remind me" request: when to remind, of what kind (remindType: 2 an order or stock
 * transfer, 3 a purchase order), the record it is about (id, number and the person on it) and a
 * note. A reminder about one of the app's own features (forFeature) sends the feature's image, its
 * id, its description and the time instead.
 * Gson writes the fields with snake_case keys (ApiClient's naming policy).
 */
public class RemindMeRequest {

    private String remindDate;
    private int remindType;
    private String referenceId;
    private String referenceNumber;
    private String personName;
    private String note;
    private String image;
    private String remindTime;

    public RemindMeRequest(String remindDate, int remindType, String referenceId, String referenceNumber,
                           String personName, String note) {
        this.remindDate = remindDate;
        this.remindType = remindType;
        this.referenceId = referenceId;
        this.referenceNumber = referenceNumber;
        this.personName = personName;
        this.note = note;
    }

    /** A reminder about one of the app's features (the dashboard's "remind me later"). */
    public static RemindMeRequest forFeature(String image, int remindMeId, String description, String remindDate,
                                             String remindTime, String remindType) {
        int type;
        try {
            type = Integer.parseInt(remindType.trim());
        } catch (RuntimeException e) {
            type = 0;
        }
        RemindMeRequest request = new RemindMeRequest(remindDate, type, String.valueOf(remindMeId), null,
                null, description);
        request.image = image;
        request.remindTime = remindTime;
        return request;
    }
}
