/*
 * Offers a fixed language list and applies the picked one to the running app. The list order is
 * the row order, so onItemClick reads the picked code by position. It sets that code as the JVM
 * default locale and on the application's resources, then opens MainActivity so that screen is
 * built with the new strings.
 */
package landario.com.mobileantivirus.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import landario.com.mobileantivirus.R;
import landario.com.mobileantivirus.adapters.LanguageAdapter;
import landario.com.mobileantivirus.models.LanguagesModel;

/**
 * Lists the languages the app offers; choosing one sets its locale for the app and returns home.
 */
public class LanguagesActivity extends RootActivity implements AdapterView.OnItemClickListener {
    /**
     * Codes are bare language codes with no country, such as es, so each Locale gets only a
     * language.
     */
    private final List<LanguagesModel> languages = Arrays.asList(
            new LanguagesModel("English", "en"),
            new LanguagesModel("Español", "es"),
            new LanguagesModel("Français", "fr"),
            new LanguagesModel("Deutsch", "de"),
            new LanguagesModel("Português", "pt"));

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_languages;
    }

    @Override
    public void initView() {
        ListView listView = findViewById(R.id.languagesLv);
        listView.setAdapter(new LanguageAdapter(this, languages));
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Locale locale = new Locale(languages.get(position).getCode());
        Locale.setDefault(locale);
        Resources resources = getApplicationContext().getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        // Only screens inflated after this read the new locale; views already shown keep their
        // text.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        startActivity(new Intent(this, MainActivity.class));
    }
}
