/*
 * Holds the registered claims shared by every claims class; subclasses add their own fields, and
 * PublicTokenService writes and reads all of them as one JSON object. The @SerializedName
 * annotations fix the short JSON keys, so the Java names can change but the keys cannot without
 * breaking the reading of already issued tokens.
 */
package paseto.service;

import com.google.gson.annotations.SerializedName;
import java.time.OffsetDateTime;

/**
 * The registered claims of a PASETO token.
 */
public class Token {
    @SerializedName("iss")
    private String issuer;
    @SerializedName("sub")
    private String subject;
    @SerializedName("aud")
    private String audience;
    /**
     * exp and iat go through the service's OffsetDateTime adapter as text with the offset kept;
     * this class only stores them.
     */
    @SerializedName("exp")
    private OffsetDateTime expiration;
    @SerializedName("iat")
    private OffsetDateTime issuedAt;

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getAudience() {
        return audience;
    }

    public void setAudience(String audience) {
        this.audience = audience;
    }

    public OffsetDateTime getExpiration() {
        return expiration;
    }

    public void setExpiration(OffsetDateTime expiration) {
        this.expiration = expiration;
    }

    public OffsetDateTime getIssuedAt() {
        return issuedAt;
    }

    public void setIssuedAt(OffsetDateTime issuedAt) {
        this.issuedAt = issuedAt;
    }

    @Override
    public String toString() {
        // getClass().getSimpleName() names the runtime class, so a VicToken prints as
        // "VicToken{iss=...", and subclasses append their own fields after this text.
        return getClass().getSimpleName() + "{iss=" + issuer + ", sub=" + subject + ", aud=" + audience
                + ", exp=" + expiration + ", iat=" + issuedAt + "}";
    }
}
