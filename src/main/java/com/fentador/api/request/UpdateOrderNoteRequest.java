/*
 * Holds the note, sample flags and job-rate values for one design in an order, set once through
 * the constructor with no accessors.
 */
package com.fentador.api.request;

public class UpdateOrderNoteRequest {
    private String jobslipMasterId;
    private String designId;
    private int orderId;
    private String notes;
    private int isSampleGiven;
    private int isSampleReceive;
    private String pieceWiseJobRate;
    private int isPieceWiseJobRate;
    private double totalJobRate;


    /**
     * The arguments put totalJobRate before isPieceWiseJobRate and pieceWiseJobRate, the reverse
     * of the field declarations; pieceWiseJobRate is a String and totalJobRate a double.
     */
    public UpdateOrderNoteRequest(String jobslipMasterId, String designId, int orderId, String notes,int isSampleGiven,int isSampleReceive, double totalJobRate, int isPieceWiseJobRate,String pieceWiseJobRate) {
        this.jobslipMasterId = jobslipMasterId;
        this.designId = designId;
        this.orderId = orderId;
        this.notes = notes;
        this.isSampleGiven = isSampleGiven;
        this.isSampleReceive = isSampleReceive;
        this.pieceWiseJobRate = pieceWiseJobRate;
        this.isPieceWiseJobRate = isPieceWiseJobRate;
        this.totalJobRate = totalJobRate;
    }
}
