package dto;

/** The service's reply to a receipt image upload, filled by Gson. */
public class ReceiptResponse {
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
