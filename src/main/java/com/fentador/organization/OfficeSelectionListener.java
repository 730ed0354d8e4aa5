package com.fentador.organization;

/**
 * The office picker's callback (OfficeSelectionDialog) for screens that take the result as
 * onOfficeSelected: the selected office names for the header and their comma-joined ids.
 */
public interface OfficeSelectionListener extends ResultListener {
    void onOfficeSelected(String officeNames, String officeIds);

    @Override
    default void onResult(String officeNames, String officeIds) {
        onOfficeSelected(officeNames, officeIds);
    }
}
