package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in member as the login page hands it over (stored as JSON by PreferenceLoginManager).
 * The yes/no values may arrive as "Y"/"N" or as JSON booleans; both read the same.
 */
public class LoginInfoData {

    @SerializedName("email")
    private String userEmail;

    @SerializedName("cust_nm")
    private String userName;

    @SerializedName("gender")
    private String gender;

    @SerializedName("is_adult")
    private String isAdult;

    @SerializedName("buyer_gr")
    private String userGrade;

    @SerializedName("prime_club_yn")
    private String primeClubYn;

    @SerializedName("member_kind")
    private String memberKind;

    @SerializedName("cust_img_path")
    private String profileImgPath;

    @SerializedName("open_affiliate_code")
    private String openAffiliateCode;

    @SerializedName("reviwer_grade")
    private String reviewerGrade;

    @SerializedName("reviwer_penname")
    private String reviewerPanname;

    @SerializedName("reviwer_profile_img")
    private String reviewerProfileImage;

    @SerializedName("reviwer_type")
    private String reviewerType;

    @SerializedName("cust_ctg")
    private String userCtg;

    @SerializedName("cust_type")
    private String custType;

    @SerializedName("qpay_use_yn")
    private String qpayUseYn;

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserName() {
        return userName;
    }

    public String getGender() {
        return gender;
    }

    public boolean isAdult() {
        return isYes(isAdult);
    }

    public String getUserGrade() {
        return userGrade;
    }

    /**
     * The raw prime club value, as sent.
     */
    public String getIsPrimeClub() {
        return primeClubYn;
    }

    public boolean isPrimeClubUser() {
        return isYes(primeClubYn);
    }

    public String getMemberKind() {
        return memberKind;
    }

    /**
     * Member kind "M" is a full member; other kinds (e.g. guest buyers) are not.
     */
    public boolean isMember() {
        return "M".equalsIgnoreCase(memberKind);
    }

    public String getProfileImgPath() {
        return profileImgPath;
    }

    public String getOpenAffiliateCode() {
        return openAffiliateCode;
    }

    /**
     * An affiliate is a member that holds an open affiliate code.
     */
    public boolean isAffiliateUser() {
        return !TextUtils.isEmpty(openAffiliateCode);
    }

    public String getReviewerGrade() {
        return reviewerGrade;
    }

    public String getReviewerPanname() {
        return reviewerPanname;
    }

    public String getReviewerProfileImage() {
        return reviewerProfileImage;
    }

    public String getReviewerType() {
        return reviewerType;
    }

    public String getUserCtg() {
        return userCtg;
    }

    public String getCustType() {
        return custType;
    }

    public String getQpayUseYn() {
        return qpayUseYn;
    }

    private static boolean isYes(String value) {
        return "Y".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value);
    }
}
