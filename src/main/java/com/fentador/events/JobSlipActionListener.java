package com.fentador.events;

import com.fentador.model.JobSlipModel;

/**
 * Used for Job Slip Related Action, Such as Click Action etc.
 */
public interface JobSlipActionListener {
    /**
     * Tell Action to host Class
     *
     * @param jobSlip    - Selected jobSlip Object
     * @param requestId - RequestId, For Different Operation
     */
    void onJobSlipAction(JobSlipModel jobSlip, int requestId, int position);
}
