/*
 * Signs claim objects into v2.public token strings and reads them back after checking the
 * signature. encode turns the claims into JSON with the shared Gson, signs the pre-authentication
 * encoding of header, JSON and footer, then joins the header, base64url(JSON + signature) and an
 * optional base64url footer with dots. decode splits the token, rebuilds the same three pieces and
 * verifies them before parsing. Both directions share split, the base64url helpers and
 * preAuthEncode, so a change to one side must be mirrored on the other or tokens stop verifying.
 * Instances hold no mutable state beyond the keys given at construction.
 */
package paseto.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.Base64;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import paseto.exception.PasetoException;

/**
 * PASETO v2.public tokens: the claims as JSON, signed with Ed25519 over the pre-authentication
 * encoding of header, message and footer. Signing needs the private key, verifying the public key.
 *
 * @param <T> the claims class tokens are read into
 */
public class PublicTokenService<T extends Token> {
    /**
     * This is both the prefix of every token and the first piece signed; its two dots give split
     * the "v2" and "public" parts.
     */
    private static final String HEADER = "v2.public.";
    /**
     * Ed25519 signatures are always 64 bytes, and decode takes exactly that many from the end of
     * the payload.
     */
    private static final int SIGNATURE_SIZE = 64;

    /**
     * A single Gson is shared by all instances; its adapter writes OffsetDateTime as its toString
     * text and parses it back with OffsetDateTime.parse, so exp and iat keep their offset.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(OffsetDateTime.class, new TypeAdapter<OffsetDateTime>() {
                @Override
                public void write(JsonWriter out, OffsetDateTime value) throws IOException {
                    if (value == null) {
                        out.nullValue();
                    } else {
                        out.value(value.toString());
                    }
                }

                @Override
                public OffsetDateTime read(JsonReader in) throws IOException {
                    // JSON null maps back to a null field instead of reaching parse.
                    if (in.peek() == JsonToken.NULL) {
                        in.nextNull();
                        return null;
                    }
                    // A malformed date throws a DateTimeException subclass, which decode turns
                    // into "bad claims".
                    return OffsetDateTime.parse(in.nextString());
                }
            })
            .create();

    private final Class<T> tokenClass;
    private final byte[] publicKey;
    /**
     * May be null for a service that only verifies; encode then refuses to sign.
     */
    private final byte[] privateKey;

    /**
     * The key arrays are kept by reference, so changing them afterwards changes the keys used.
     */
    public PublicTokenService(Class<T> tokenClass, byte[] publicKey, byte[] privateKey) {
        this.tokenClass = tokenClass;
        this.publicKey = publicKey;
        this.privateKey = privateKey;
    }

    /** Signs the token; the footer (may be empty) is carried in clear and covered by the signature. */
    public String encode(T token, String footer) {
        if (privateKey == null) {
            throw new PasetoException("no private key to sign with");
        }
        byte[] message = GSON.toJson(token).getBytes(StandardCharsets.UTF_8);
        // A null footer and an empty one both sign as an empty footer and leave the footer part
        // off the token.
        byte[] footerBytes = footer == null ? new byte[0] : footer.getBytes(StandardCharsets.UTF_8);
        Ed25519Signer signer = new Ed25519Signer();
        try {
            // The key is read as 32 bytes from offset 0; a shorter array fails here and becomes
            // "bad private key".
            signer.init(true, new Ed25519PrivateKeyParameters(privateKey, 0));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            throw new PasetoException("bad private key", e);
        }
        // Header, message and footer are signed together, so changing any one of them, the footer
        // included, makes decode fail.
        byte[] pae = preAuthEncode(HEADER.getBytes(StandardCharsets.UTF_8), message, footerBytes);
        signer.update(pae, 0, pae.length);
        byte[] signature = signer.generateSignature();
        // The payload is the JSON followed by the 64-byte signature; for example, 100 bytes of
        // JSON give a 164-byte payload and 219 base64url characters.
        byte[] payload = Arrays.copyOf(message, message.length + signature.length);
        System.arraycopy(signature, 0, payload, message.length, signature.length);
        String result = HEADER + base64(payload);
        // An empty footer gives three dot-separated parts, and any other footer gives four,
        // matching what split accepts.
        return footerBytes.length == 0 ? result : result + "." + base64(footerBytes);
    }

    /** Verifies the signature with the public key and reads the claims. */
    public T decode(String token) {
        String[] parts = split(token);
        // parts[2] is the payload, because parts[0] and parts[1] are "v2" and "public".
        byte[] payload = unbase64(parts[2]);
        // Fewer than 64 bytes cannot hold a signature; exactly 64 leaves an empty message.
        if (payload.length < SIGNATURE_SIZE) {
            throw new PasetoException("token too short");
        }
        byte[] message = Arrays.copyOf(payload, payload.length - SIGNATURE_SIZE);
        byte[] signature = Arrays.copyOfRange(payload, payload.length - SIGNATURE_SIZE, payload.length);
        // A trailing dot gives an empty fourth part, which decodes to no footer bytes, the same as
        // having three parts.
        byte[] footer = parts.length == 4 ? unbase64(parts[3]) : new byte[0];
        Ed25519Signer verifier = new Ed25519Signer();
        try {
            verifier.init(false, new Ed25519PublicKeyParameters(publicKey, 0));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            throw new PasetoException("bad public key", e);
        }
        // This must be built exactly as in encode, with the footer bytes as they appear in the
        // token.
        byte[] pae = preAuthEncode(HEADER.getBytes(StandardCharsets.UTF_8), message, footer);
        verifier.update(pae, 0, pae.length);
        if (!verifier.verifySignature(signature)) {
            throw new PasetoException("invalid signature");
        }
        // Claims are parsed only after the signature checks out, so JSON that fails verification
        // never reaches Gson.
        try {
            return GSON.fromJson(new String(message, StandardCharsets.UTF_8), tokenClass);
        } catch (JsonParseException | java.time.DateTimeException e) {
            throw new PasetoException("bad claims", e);
        }
    }

    /** The token's footer, unverified: a String as it is, else read as JSON into the class. */
    @SuppressWarnings("unchecked")
    public <F> F getFooter(String token, Class<F> footerClass) {
        // The footer is not verified here; only decode ties it to the signature.
        String[] parts = split(token);
        String footer = parts.length == 4 ? new String(unbase64(parts[3]), StandardCharsets.UTF_8) : "";
        return footerClass == String.class ? (F) footer : GSON.fromJson(footer, footerClass);
    }

    private static String[] split(String token) {
        // Limit -1 keeps trailing empty strings, so "...payload." counts as four parts. A null
        // token yields zero parts and fails the count check before startsWith is reached.
        String[] parts = token == null ? new String[0] : token.split("\\.", -1);
        if ((parts.length != 3 && parts.length != 4) || !token.startsWith(HEADER)) {
            throw new PasetoException("not a v2.public token");
        }
        return parts;
    }

    private static String base64(byte[] bytes) {
        // Uses the URL-safe alphabet without "=" padding.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    private static byte[] unbase64(String text) {
        try {
            // The URL decoder also accepts unpadded input; an illegal character or an impossible
            // length becomes "bad base64url".
            return Base64.getUrlDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new PasetoException("bad base64url", e);
        }
    }

    /**
     * Writes the number of pieces first, then each piece prefixed by its length, so different
     * splits of the same bytes encode differently. For example, pieces of 10, 100 and 0 bytes give
     * 8+8+10+8+100+8 = 142 bytes.
     */
    private static byte[] preAuthEncode(byte[]... pieces) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeLength(out, pieces.length);
        for (byte[] piece : pieces) {
            writeLength(out, piece.length);
            out.write(piece, 0, piece.length);
        }
        return out.toByteArray();
    }

    private static void writeLength(ByteArrayOutputStream out, long n) {
        // Writes n as 8 little-endian bytes, masking the last with 0x7F to clear the top bit; for
        // example, 3 becomes 03 00 00 00 00 00 00 00.
        for (int i = 0; i < 8; i++) {
            out.write((int) (i == 7 ? (n >>> 56) & 0x7F : (n >>> (8 * i)) & 0xFF));
        }
    }
}
