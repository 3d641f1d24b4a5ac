/*
 * Holds user, order and pricing values behind one accessor class, split between two kinds of
 * state. Some getters and setters go through the app's private SharedPreferences file, so their
 * values survive restarts. The rest only read and write plain fields on the singleton, so those
 * values last only while the process keeps that instance. getInstance builds the instance on its
 * first call and returns it afterwards. Every instance reads through the one static
 * SharedPreferences reference. Most persisted setters use apply, while the first-launch and
 * promo-code setters use commit.
 */
package com.lanlavel.customer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PreferencesManager {
    /**
     * Set by the first getInstance call and reused for every later call.
     */
    private static PreferencesManager sInstance;
    /**
     * Static, so constructing another PreferencesManager directly reassigns it for every existing
     * instance as well.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * File name handed to getSharedPreferences; a different name opens a different file, and
     * values stored under the old one are no longer read.
     */
    public static final String SHARED_PREFERENCES_NAME = "WATERAPP_PREFERENCES";
    /**
     * For the persisted values these strings are the SharedPreferences keys, so changing one
     * leaves data stored under the old key unreachable.
     */
    private String userIdKey = "USER_ID";
    private String clientIdKey = "CLIENT_ID";
    private String driverIdKey = "DRIVER_ID";
    private String noCustomersKey = "NO_CUSTOMERS";
    private String custNameKey = "CUST_NAME";
    /**
     * getLAT and getLNG return these fields, and setLAT and setLNG overwrite them, so until a
     * setter runs the getters return the literal "LAT" and "LNG".
     */
    private String latKey = "LAT";
    private String lngKey = "LNG";
    private String deliveryDays = "";
    private String secondLevelAddressKey = "";
    private double currentLat = 0.0;
    private double currentLng = 0.0;
    /**
     * These in-memory fields start with their initial strings, which the getters return until set:
     * getWATERTYPE returns "waterType" and getPRICE returns "0".
     */
    private String waterType = "waterType";
    private String price = "0";
    private String customerAddress = "";
    private String customerIdKey = "customerId";
    private String companyName = "company_name";
    private String orderType = "ordertype";
    private String orderStatus = "orderstatus";
    private String salesId = "sales_id";
    private String capacity = "CAPACITY";
    private String instaCharges = "0";
    private String fcmIdKey = "fcm_id";
    private String brandType = "brand_type";
    /**
     * These Integer values start at zero, unlike the Integer fields declared at the end of the
     * class, which start null.
     */
    private Integer emptyCanCharges = 0, nettPoints = 0;
    private String buildingName = "", flatNumber = "", userTypeKey = "", addressType = "", availableSchedulSlots ="";
    private Integer basePrice = 0, amountDue = 0, totPerchasedCans = 0, addressId= 0, miscellaneousPrice = 0;
    private String referalCodeKey = "referalCode";
    /**
     * Caches of the last value read or written; each promo getter refreshes them from storage.
     */
    private String promoCode, promoCodeValue, isCodeApplied;
    private String subLocalityLevelOne, subLocalityLevelTwo, locality;
    private String showDynamicMessage ="hide", referralArea = "";
    private String driverMobileNumber = "driver_mobile";
    /**
     * -1 until setSELECTED_POSITION runs.
     */
    private int selectedPosition = -1;

    /**
     * Context.MODE_PRIVATE restricts the file to this app.
     */
    public PreferencesManager(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first caller's context opens the file; on later calls the context only appears in
     * the log message.
     */
    public static PreferencesManager getInstance(Context context) {
        if (sInstance == null) {
            Log.v("Preference status", "new object of " + context);
            sInstance = new PreferencesManager(context);
        } else {
            Log.v("Preference status", "old object of " + context);
        }
        return sInstance;
    }

    // Clears all user data from the sharedPreferences object.
    public void clearPreferences() {
        // SharedPreferences.Editor performs clear() before the puts whatever the call order. The
        // file therefore ends up holding only ACCESS_TOKEN and ACCESS_TOKEN_SECRET as empty
        // strings. In-memory fields keep their values.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("ACCESS_TOKEN", "");
        editor.putString("ACCESS_TOKEN_SECRET", "");
        editor.clear();
        editor.apply();

    }

    // whether this is the first launch
    public boolean isFirstTimeLaunch() {
        // The key is String.valueOf(false), the string "false". With nothing stored yet, the
        // default true makes the first launch report true until setFirstTimeLaunch stores
        // otherwise.
        return sharedPreferences.getBoolean(String.valueOf(false), true);
    }

    // set whether this is the first launch
    public void setFirstTimeLaunch(boolean isFirstTime) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(String.valueOf(false), isFirstTime);
        // commit writes synchronously and returns a success flag, which is dropped here; the apply
        // calls elsewhere write in the background.
        editor.commit();
    }


    /**
     * Delivery days live only in memory and start as "".
     */
    public String getDELIVERY_DAYS() {
        return deliveryDays;
    }

    public void setDELIVERY_DAYS(String DELIVERY_DAYS) {
        deliveryDays = DELIVERY_DAYS;
    }

    public String getSecond_level_address() {
        // Persisted value; returns "" when nothing has been stored.
        return sharedPreferences.getString(secondLevelAddressKey, "");
    }

    public void setSecond_level_address(String second_level_address) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(secondLevelAddressKey, second_level_address);
        editor.apply();
    }

    /**
     * Current coordinates are in-memory only and read 0.0 until their setters run.
     */
    public double getCurrentLat() {
        return currentLat;
    }

    public double getCurrentLng() {
        return currentLng;
    }

    public void setCurrentLat(double currentLat) {
        this.currentLat = currentLat;
    }

    public void setCurrentLng(double currentLng) {
        this.currentLng = currentLng;
    }


    public String getCAPACITY() {
        return capacity;
    }

    /**
     * Returns null until setReferal_Points runs, because the backing field has no initial value.
     */
    public Integer getReferal_Points() {
        return referalPoints;
    }

    public Integer getNett_Points() {
        return nettPoints;
    }

    public Integer getRefered_Points() {
        return referedPoints;
    }

    public Integer getUsed_points() {
        return usedPoints;
    }

    public Integer getTotal_earn_points() {
        return totalEarnPoints;
    }

    public Integer getSelf_Points() {
        return selfPoints;
    }

    public Integer getAmount_due() {
        return amountDue;
    }

    public Integer getBase_price() {
        return basePrice;
    }


    public String getAddress_Type() {
        return addressType;
    }
    public String getAvailable_schedul_slots() {
        return availableSchedulSlots;
    }
    public String getUser_Type() {
        // Persisted; returns "" when no user type has been stored.
        return sharedPreferences.getString(userTypeKey, "");
    }

    public Integer getTot_perchased_cans() {
        return totPerchasedCans;
    }

    public String getFlat_Number() {
        return flatNumber;
    }

    public String getBuilding_Name() {
        return buildingName;
    }

    public Integer getAddress_id() {
        return addressId;
    }

    public String getSALES_ID() {
        return salesId;
    }

    public String getBRAND_TYPE() {
        return brandType;
    }

    public String getCOMPANY_NAME() {
        return companyName;
    }

    public String getWATERTYPE() {
        return waterType;
    }

    public String getPRICE() {
        return price;
    }

    public Integer getOfferedCan() {
        return offeredCan;
    }

    public String getORDERTYPE() {
        return orderType;
    }

    public String getORDERSTATUS() {
        return orderStatus;
    }

    public String getCUSTOMERADDRESS() {
        return customerAddress;
    }

    public String getCUSTOMERID() {
        // Customer, client, user and driver ids are all read from the preferences file with "" as
        // the default.
        return sharedPreferences.getString(customerIdKey, "");
    }

    public String getLAT() {
        return latKey;
    }

    public String getLNG() {
        return lngKey;
    }

    public String getCLIENT_ID() {
        return sharedPreferences.getString(clientIdKey, "");
    }

    public String getUSER_ID() {
        return sharedPreferences.getString(userIdKey, "");
    }

    public String getDRIVER_ID() {
        return sharedPreferences.getString(driverIdKey, "");
    }

    public String getDRIVER_NAME() {
        // The literal key "DRIVER_NAME" is written out in both this getter and setDRIVER_NAME, so
        // both must change together.
        return sharedPreferences.getString("DRIVER_NAME", "");
    }
    public String getDRIVER_MOBILE_NUMBER() {
        // Unlike the driver name and id, the driver mobile number is in-memory only and starts as
        // "driver_mobile".
        return driverMobileNumber;
    }
    public String getNO_CUSTOMERS() {
        return sharedPreferences.getString(noCustomersKey, "");
    }

    public String getCUST_NAME() {
        return sharedPreferences.getString(custNameKey, "");
    }

    public String getMOBILE_NUMBER() {
        // Literal key "MOBILE_NUMBER", shared with setMOBILE_NUMBER.
        return sharedPreferences.getString("MOBILE_NUMBER", "");
    }

    public String getFCM_ID() {
        return sharedPreferences.getString(fcmIdKey, "");
    }

    public String getINSTA_CHARGES() {
        return instaCharges;
    }

    public Integer getEmptyCanCharges() {
        return emptyCanCharges;
    }

    /**
     * Plain field assignments like this one lose their value when the process ends, unlike the
     * setters that open an editor.
     */
    public void setNett_Points(Integer nettPoints) {
        this.nettPoints = nettPoints;
    }

    public void setReferal_Points(Integer referral) {
        referalPoints = referral;
    }

    public void setRefered_Points( Integer refered) {
        referedPoints = refered;
    }

    public void setUsed_points(Integer used) {
        usedPoints = used;
    }

    public void setTotal_earn_points(Integer totEarnedPoints) {
        totalEarnPoints = totEarnedPoints;
    }

    public void setSelf_Points(Integer selfEarnedPoints) {
        selfPoints = selfEarnedPoints;
    }

    public void setAmount_due(Integer amountDue) {
        this.amountDue = amountDue;
    }

    public void setAvailable_schedul_slots(String availableSchedulSlots) {
        this.availableSchedulSlots = availableSchedulSlots;
    }

    public void setAddress_Type(String addressType) {
        this.addressType = addressType;
    }

    /**
     * Persisted with apply, so a read in the same process already sees the new value even before
     * the disk write finishes.
     */
    public void setUser_Type(String userType) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(userTypeKey, userType);
        editor.apply();
    }

    public void setBase_price(Integer basePrice) {
        this.basePrice = basePrice;
    }

    public void setTot_perchased_cans(Integer totalPerchasedCans) {
        this.totPerchasedCans = totalPerchasedCans;
    }

    public void setFlat_Number(String flatNumber) {
        this.flatNumber = flatNumber;
    }

    public void setBuilding_Name(String buildingName) {
        this.buildingName = buildingName;
    }

    public void setAddress_id(Integer address_id) {
        addressId = address_id;
    }

    public void setSALES_ID(String SALES_ID) {
        salesId = SALES_ID;
    }

    public void setCAPACITY(String capacity) {
        this.capacity = capacity;
    }

    public void setBRAND_TYPE(String BRAND_TYPE) {
        brandType = BRAND_TYPE;
    }


    public void setCOMPANY_NAME( String COMPANY_NAME) {
        companyName = COMPANY_NAME;
    }

    public void setWATERTYPE(String WATERTYPE) {
        waterType = WATERTYPE;
    }

    public void setPRICE(String PRICE) {
        price = PRICE;
    }

    public void setORDERTYPE( String ORDERTYPE) {
        orderType = ORDERTYPE;
    }

    public void setORDERSTATUS(String ORDERSTATUS) {
        orderStatus = ORDERSTATUS;
    }

    public void setCUSTOMERADDRESS(String CUSTOMERADDRESS) {
        customerAddress = CUSTOMERADDRESS;
    }

    public void setCUSTOMERID(String CUSTOMERID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(customerIdKey, CUSTOMERID);
        editor.apply();
    }

    public void setCLIENT_ID(String CLIENT_ID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(clientIdKey, CLIENT_ID);
        editor.apply();
    }

    public void setUSER_ID(String USER_ID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(userIdKey, USER_ID);
        editor.apply();
    }

    public void setDRIVER_ID(String DRIVER_ID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(driverIdKey, DRIVER_ID);
        editor.apply();
    }

    public void setDRIVER_NAME( String DRIVER_NAME) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("DRIVER_NAME", DRIVER_NAME);
        editor.apply();
    }
    public void setDRIVER_MOBILE_NUMBER(String DRIVER_MOBILE_NUMBER) {
        driverMobileNumber = DRIVER_MOBILE_NUMBER;
    }
    public void setNO_CUSTOMERS( String NO_CUSTOMERS) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(noCustomersKey, NO_CUSTOMERS);
        editor.apply();
    }

    public void setCUST_NAME( String CUST_NAME) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(custNameKey, CUST_NAME);
        editor.apply();
    }

    public void setMOBILE_NUMBER( String mobNum) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("MOBILE_NUMBER", mobNum);
        editor.apply();
    }

    public void setOfferedCan(Integer offeredCan) {
        // offeredCan is one of the Integer fields that start null.
        this.offeredCan = offeredCan;
    }

    public void setFCM_ID(String fcmId) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(fcmIdKey, fcmId);
        editor.apply();
    }

    public String getFCMID_UPDATE() {
        return sharedPreferences.getString(fcmIdUpdateKey, "");
    }

    public void setFCMID_UPDATE( String id) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(fcmIdUpdateKey, id);
        editor.apply();
    }

    public void setINSTA_CHARGES( String INSTA_CHARGES) {
        instaCharges = INSTA_CHARGES;
    }

    public void setEmptyCanCharges( Integer charge) {
        emptyCanCharges = charge;
    }

    public void setLAT(String latitude) {
        latKey = latitude;
    }

    public void setLNG(String longitude) {
        lngKey = longitude;
    }

    public void setMiscellaneousPrice(Integer miscCharges) {
        this.miscellaneousPrice = miscCharges;
    }

    public Integer getMiscellaneousPrice() {
        return miscellaneousPrice;
    }

    public void setREFERAL_CODE(String refer) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(referalCodeKey, refer);
        editor.apply();
    }

    public String getREFERAL_CODE() {
        // Defaults to null rather than the "" other getters use, so callers must handle null when
        // no code is stored.
        return sharedPreferences.getString(referalCodeKey, null);
    }


    /**
     * Removes the three promo keys so their getters return "" afterwards. The cached promo fields
     * keep old values until the next getter call refreshes them. The key strings must match those
     * in the getters and setters exactly.
     */
    public void clearPromocodes() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove("PROMOE_CODE");
        editor.remove("PROMO_CODE_VALUE");
        editor.remove("IS_CODE_APPLIED");
        editor.apply();
    }

    public String getPromoCode() {

        // Reads storage on every call and overwrites the cached field with the result.
        promoCode = sharedPreferences.getString("PROMOE_CODE", "");

        return promoCode;
    }

    public void setPromoCode(String code) {

        promoCode = code;
        // Updates the cache and then writes synchronously with commit, discarding its boolean
        // result.
        sharedPreferences.edit().putString("PROMOE_CODE", code).commit();

    }

    public String getPromoCodeValue() {

        promoCodeValue = sharedPreferences.getString("PROMO_CODE_VALUE", "");

        return promoCodeValue;
    }

    public void setPromoCodeValue(String amount) {

        promoCodeValue = amount;
        sharedPreferences.edit().putString("PROMO_CODE_VALUE", amount).commit();

    }

    public String getIsCodeApplied() {

        isCodeApplied = sharedPreferences.getString("IS_CODE_APPLIED", "");

        return isCodeApplied;
    }

    public void setIsCodeApplied(String amount) {

        isCodeApplied = amount;
        sharedPreferences.edit().putString("IS_CODE_APPLIED", amount).commit();

    }

    public void setReferral_Area(String referal_area) {
         // In-memory only; starts as "".
         referralArea = referal_area;
    }

    public String getReferral_Area() {
        return referralArea;
    }


    public void setSubLocalityLevelOne(String slLevel1) {
        // The sublocality and locality fields have no initial value, so their getters return null
        // until set.
        this.subLocalityLevelOne = slLevel1;
    }

    public void setSubLocalityLevelTwo(String slLevel2) {
        this.subLocalityLevelTwo = slLevel2;
    }

    public String getSubLocalityLevelOne() {
        return subLocalityLevelOne;
    }

    public String getSubLocalityLevelTwo() {
        return subLocalityLevelTwo;
    }

    public String getLocality() {
        return locality;
    }

    public void setLocality(String loc) {
       this.locality = loc;
    }
    public String getShowDynamicMessage() {
        // Starts as "hide" until setShowDynamicMessage changes it.
        return showDynamicMessage;
    }

    public void setShowDynamicMessage(String showDynamicMessage) {
        this.showDynamicMessage = showDynamicMessage;
    }

    public int getSELECTED_POSITION() {
        return selectedPosition;
    }

    public void setSELECTED_POSITION(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Declared without initial values, so each is null and its getter returns null until the
     * matching setter runs; unboxing such a result into an int throws NullPointerException.
     */
    private Integer referalPoints, referedPoints, usedPoints, totalEarnPoints, selfPoints, offeredCan;
    private String fcmIdUpdateKey = "false";

}
