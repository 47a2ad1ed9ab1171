/*
 * Claims class for a card: the registered claims plus thirteen text fields, all kept as plain
 * Strings. Gson maps each field by its Java name, so renaming a field changes its JSON key, and
 * tokens carrying the old key then decode with that field null. Because dates and status are text,
 * decode never parses or checks them; any comparison is done on the strings.
 */
package paseto.service;

/**
 * A card issued by the insurer for one claim, signed with the insurer's key; the subject is the
 * user's key it was issued to. Dates are yyyy-MM-dd; statusCode "0" is an issued card.
 */
public class VicToken extends Token {
    private String cardType;
    private String cardIdentificationNumber;
    private String givenName;
    private String familyName;
    private String gender;
    private String birthDate;
    private String personalIdentificationNumber;
    private String institutionIdentificationName;
    private String institutionIdentificationNumber;
    /**
     * Zero-padded yyyy-MM-dd text sorts in date order with String.compareTo, so the two bounds
     * compare without parsing only while both keep exactly that form.
     */
    private String cardValidFrom;
    private String cardValidUntil;
    /**
     * This is a String, so compare it with equals("0") rather than against a number.
     */
    private String statusCode;
    private String policyHolder;

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardIdentificationNumber() {
        return cardIdentificationNumber;
    }

    public void setCardIdentificationNumber(String cardIdentificationNumber) {
        this.cardIdentificationNumber = cardIdentificationNumber;
    }

    public String getGivenName() {
        return givenName;
    }

    public void setGivenName(String givenName) {
        this.givenName = givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getPersonalIdentificationNumber() {
        return personalIdentificationNumber;
    }

    public void setPersonalIdentificationNumber(String personalIdentificationNumber) {
        this.personalIdentificationNumber = personalIdentificationNumber;
    }

    public String getInstitutionIdentificationName() {
        return institutionIdentificationName;
    }

    public void setInstitutionIdentificationName(String institutionIdentificationName) {
        this.institutionIdentificationName = institutionIdentificationName;
    }

    public String getInstitutionIdentificationNumber() {
        return institutionIdentificationNumber;
    }

    public void setInstitutionIdentificationNumber(String institutionIdentificationNumber) {
        this.institutionIdentificationNumber = institutionIdentificationNumber;
    }

    public String getCardValidFrom() {
        return cardValidFrom;
    }

    public void setCardValidFrom(String cardValidFrom) {
        this.cardValidFrom = cardValidFrom;
    }

    public String getCardValidUntil() {
        return cardValidUntil;
    }

    public void setCardValidUntil(String cardValidUntil) {
        this.cardValidUntil = cardValidUntil;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getPolicyHolder() {
        return policyHolder;
    }

    public void setPolicyHolder(String policyHolder) {
        this.policyHolder = policyHolder;
    }

    @Override
    public String toString() {
        // Only the card number and status are added to the registered claims; the names, birth
        // date and identification numbers stay out of this text.
        return super.toString() + "{cardIdentificationNumber=" + cardIdentificationNumber + ", statusCode=" + statusCode + "}";
    }
}
