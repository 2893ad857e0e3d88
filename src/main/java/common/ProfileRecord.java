/*
 * Mutable holder for one outlet contact, filled field by field through setters. Only mobile
 * number, name and type can be read back; serial number, outlet name and outlet number are set but
 * have no getters here. All fields stay null until set.
 */
package common;

/** One contact of an outlet, as EditProfile lists them. */
public class ProfileRecord {
    private String serialNo;
    private String mobileNo;
    private String name;
    private String outletName;
    private String outletNo;
    private String type;

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public void setOutletNo(String outletNo) {
        this.outletNo = outletNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
