/*
 * Maps a subscription reply through getter and setter pairs over private fields: a message, a
 * success flag, and a Data record of the subscription's ids, plan codes, transaction ids and date
 * strings. Fields use boxed Boolean and Integer, so a key absent from the JSON leaves null rather
 * than false or 0. Unlike the other reply models in this package, neither class implements
 * Serializable.
 */
package net.solvotia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubscriptionIsActive {

    /**
     * Expose only has an effect when the Gson instance is built with
     * excludeFieldsWithoutExposeAnnotation; in that case any field here that loses the annotation
     * is skipped both when reading and when writing.
     */
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("data")
    @Expose
    private Data data;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns a Boolean that is null when the reply had no success key; writing if (getSuccess())
     * would then throw NullPointerException on unboxing, so Boolean.TRUE.equals(getSuccess()) is
     * needed wherever absence is possible.
     */
    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public Data getData() {
        return data;
    }

    /**
     * setData replaces the whole Data reference; changes made through an object returned by an
     * earlier getData call no longer reach this instance.
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is an inner class, not static, so code outside a SubscriptionIsActive instance can only
     * create one through outer.new Data(); the other models nest static classes instead.
     */
    public class Data {

        /**
         * The ids are Integer, so getIdSubscription or getIdUser can return null, and unboxing
         * that into an int throws.
         */
        @SerializedName("id_subscription")
        @Expose
        private Integer idSubscription;
        @SerializedName("id_user")
        @Expose
        private Integer idUser;
        @SerializedName("last_update_workstation_id")
        @Expose
        private String lastUpdateWorkstationId;
        /**
         * In the last_update group only lastUpdateUserid is numeric; the IP address and the
         * workstation id are kept as strings with no format check.
         */
        @SerializedName("last_update_ip_address")
        @Expose
        private String lastUpdateIpAddress;
        @SerializedName("last_update_userid")
        @Expose
        private Integer lastUpdateUserid;
        @SerializedName("application_version")
        @Expose
        private String applicationVersion;
        @SerializedName("application_os_version")
        @Expose
        private String applicationOsVersion;
        @SerializedName("application_type")
        @Expose
        private String applicationType;
        @SerializedName("application_device_type")
        @Expose
        private String applicationDeviceType;
        /**
         * All dates stay raw strings and nothing here parses them, so comparing starts_at or
         * expire_at with the current time needs the caller to parse them in whatever format the
         * server sends.
         */
        @SerializedName("create_date")
        @Expose
        private String createDate;
        @SerializedName("last_update_date")
        @Expose
        private String lastUpdateDate;
        @SerializedName("starts_at")
        @Expose
        private String startsAt;
        @SerializedName("expire_at")
        @Expose
        private String expireAt;
        @SerializedName("payment_app_from")
        @Expose
        private String paymentAppFrom;
        /**
         * original_transaction_id and transaction_id are separate keys and both are kept
         * unchanged; nothing here relates one to the other.
         */
        @SerializedName("original_transaction_id")
        @Expose
        private String originalTransactionId;
        @SerializedName("transaction_id")
        @Expose
        private String transactionId;
        @SerializedName("payment_plan_identifier")
        @Expose
        private String paymentPlanIdentifier;
        /**
         * The plan code is a plain string with no check against any set of known codes.
         */
        @SerializedName("subscribed_plan_lookup_code")
        @Expose
        private String subscribedPlanLookupCode;

        /**
         * Each getter returns the stored field itself and each setter replaces it without
         * validation, so a null passed in is kept.
         */
        public Integer getIdSubscription() {
            return idSubscription;
        }

        public void setIdSubscription(Integer idSubscription) {
            this.idSubscription = idSubscription;
        }

        public Integer getIdUser() {
            return idUser;
        }

        public void setIdUser(Integer idUser) {
            this.idUser = idUser;
        }

        public String getLastUpdateWorkstationId() {
            return lastUpdateWorkstationId;
        }

        public void setLastUpdateWorkstationId(String lastUpdateWorkstationId) {
            this.lastUpdateWorkstationId = lastUpdateWorkstationId;
        }

        public String getLastUpdateIpAddress() {
            return lastUpdateIpAddress;
        }

        public void setLastUpdateIpAddress(String lastUpdateIpAddress) {
            this.lastUpdateIpAddress = lastUpdateIpAddress;
        }

        public Integer getLastUpdateUserid() {
            return lastUpdateUserid;
        }

        public void setLastUpdateUserid(Integer lastUpdateUserid) {
            this.lastUpdateUserid = lastUpdateUserid;
        }

        public String getApplicationVersion() {
            return applicationVersion;
        }

        public void setApplicationVersion(String applicationVersion) {
            this.applicationVersion = applicationVersion;
        }

        public String getApplicationOsVersion() {
            return applicationOsVersion;
        }

        public void setApplicationOsVersion(String applicationOsVersion) {
            this.applicationOsVersion = applicationOsVersion;
        }

        public String getApplicationType() {
            return applicationType;
        }

        public void setApplicationType(String applicationType) {
            this.applicationType = applicationType;
        }

        public String getApplicationDeviceType() {
            return applicationDeviceType;
        }

        public void setApplicationDeviceType(String applicationDeviceType) {
            this.applicationDeviceType = applicationDeviceType;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getLastUpdateDate() {
            return lastUpdateDate;
        }

        public void setLastUpdateDate(String lastUpdateDate) {
            this.lastUpdateDate = lastUpdateDate;
        }

        public String getStartsAt() {
            return startsAt;
        }

        public void setStartsAt(String startsAt) {
            this.startsAt = startsAt;
        }

        public String getExpireAt() {
            return expireAt;
        }

        public void setExpireAt(String expireAt) {
            this.expireAt = expireAt;
        }

        public String getPaymentAppFrom() {
            return paymentAppFrom;
        }

        public void setPaymentAppFrom(String paymentAppFrom) {
            this.paymentAppFrom = paymentAppFrom;
        }

        public String getOriginalTransactionId() {
            return originalTransactionId;
        }

        public void setOriginalTransactionId(String originalTransactionId) {
            this.originalTransactionId = originalTransactionId;
        }

        public String getTransactionId() {
            return transactionId;
        }

        public void setTransactionId(String transactionId) {
            this.transactionId = transactionId;
        }

        public String getPaymentPlanIdentifier() {
            return paymentPlanIdentifier;
        }

        public void setPaymentPlanIdentifier(String paymentPlanIdentifier) {
            this.paymentPlanIdentifier = paymentPlanIdentifier;
        }

        public String getSubscribedPlanLookupCode() {
            return subscribedPlanLookupCode;
        }

        public void setSubscribedPlanLookupCode(String subscribedPlanLookupCode) {
            this.subscribedPlanLookupCode = subscribedPlanLookupCode;
        }

    }
}
