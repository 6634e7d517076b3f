/*
 * Plain record of contact details, status, creation time and subscription-plan fields, all public
 * and set with no checks.
 */
package app.database;

import java.sql.Timestamp;

public class BaseRecord2 {
    public String name;
    public String phone;
    public String address;
    public String email;
    public byte status;
    public Timestamp createdAt;
    public SubscriptionPlan company;
    public String firstName;
    public String lastName;
    public byte planType;
    public Timestamp planExpiry;
}
