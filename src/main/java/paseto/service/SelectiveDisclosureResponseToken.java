/*
 * Claims class adding one field, vicToken, which holds another token's string as given; decoding
 * this token neither decodes nor verifies that inner string.
 */
package paseto.service;

/**
 * The user's answer to a check-in desk: the card's signed token, addressed to the desk's key.
 */
public class SelectiveDisclosureResponseToken extends Token {
    private String vicToken;

    public String getVicToken() {
        return vicToken;
    }

    public void setVicToken(String vicToken) {
        this.vicToken = vicToken;
    }
}
