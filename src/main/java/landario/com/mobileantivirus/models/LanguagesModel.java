/*
 * Value object for one language choice; LanguagesActivity builds a Locale from its code when that
 * row is picked.
 */
package landario.com.mobileantivirus.models;

/**
 * A language offered on the languages screen: its name and the locale code that choosing it sets.
 */
public class LanguagesModel {
    private String name;
    private String code;

    public LanguagesModel(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
