package dto;

/** The service's reply to a receipt image upload, filled by Gson. */
public class ReceiptResponse {
    private String message;

    public String getMessage() {
        return message;
    }
}
