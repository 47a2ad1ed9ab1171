/*
 * Claims class for a claim token: the registered claims plus vekaNrToken, which Gson writes under
 * its field name; toString appends it.
 */
package paseto.service;

/**
 * The user's signed claim to the cards of one insured person: the insurer's claim number
 * (vekaNrToken), issued by the user's key (didPrefix + public key in hex).
 */
public class InsurerClaimToken extends Token {
    /**
     * Public constant for callers that build an issuer string; nothing in this class applies it.
     */
    public static final String didPrefix = "did:ed25519:";

    private String vekaNrToken;

    public String getVekaNrToken() {
        return vekaNrToken;
    }

    public void setVekaNrToken(String vekaNrToken) {
        this.vekaNrToken = vekaNrToken;
    }

    @Override
    public String toString() {
        return super.toString() + "{vekaNrToken=" + vekaNrToken + "}";
    }
}
