package es.tordatro.android.hangmanes.model;

/**
 * A word of the game: plain (capitals without accents, used to match letters), text (as written,
 * with its accents) and textEN (its English translation).
 */
public class Word {
    private String plain;
    private String text;
    private String textEN;

    public String getPlain() {
        return plain;
    }

    public void setPlain(String plain) {
        this.plain = plain;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextEN() {
        return textEN;
    }

    public void setTextEN(String textEN) {
        this.textEN = textEN;
    }
}
