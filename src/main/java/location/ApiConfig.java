package location;

/**
 * Settings of the SOAP web service, and the outlet that is logged in. A run points url at another
 * service by setting it before the screens are opened.
 */
public class ApiConfig {
    public static String namespace = "http://tempuri.org/";
    public static String url = "https://cng-service.example/CngService.asmx";
    public static String soapActionPrefix = "http://tempuri.org/";
    /** Set at login. */
    public static String outletNo;
    /** Who creates the alerts that CreateNotification sends. */
    public static String createdBy = "1001";
}
