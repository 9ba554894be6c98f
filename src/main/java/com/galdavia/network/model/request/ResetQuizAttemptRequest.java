package com.galdavia.network.model.request;

/**
 * Body of RESET_QUIZ_ATTEMPT: the quiz record (qr_id) whose submitted attempt is reopened, with
 * update true to apply the reset.
 */
public class ResetQuizAttemptRequest {

    private int qr_id;
    private boolean update;

    public int getQr_id() {
        return qr_id;
    }

    public void setQr_id(int qr_id) {
        this.qr_id = qr_id;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
