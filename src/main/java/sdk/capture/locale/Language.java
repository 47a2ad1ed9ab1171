package sdk.capture.locale;

/** The languages of the capture screens; each name is the language tag. */
public enum Language {
    de, en, fr, it
}
