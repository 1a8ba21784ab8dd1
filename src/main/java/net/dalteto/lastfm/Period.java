package net.dalteto.lastfm;

/**
 * Time spans of the user charts, as the API names them.
 */
public enum Period {
    WEEK("7day"), ONE_MONTH("1month"), THREE_MONTHS("3month"), SIX_MONTHS("6month"), TWELVE_MONTHS("12month"), OVERALL("overall");

    private final String string;

    Period(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }
}
