/*
 * Relative folder names, one per kind of stored file. Each ends in a slash and has no leading
 * slash, so a file name appends directly: jobslipFolder + "a.jpg" gives "jobslip/a.jpg".
 */
package com.fentador.database;

public class FolderPaths {

    public static String karigarFolder = "karigar/";
    public static String customerFolder = "customer/";
    public static String designFolder = "design/";
    public static String staffFolder = "staff/";
    public static String supplierFolder = "supplier/";
    public static String agentFolder = "agent/";
    public static String jobslipFolder = "jobslip/";
    public static String materialFolder = "material/";
    public static String staffIdProofFolder = "staffIdProof/";
    public static String jobslipNotesFolder = "jobslipNotes/";
    public static String designQRCodeFolder = "designQRCode/";
    public static String designNotesFolder = "designNotes/";
}
