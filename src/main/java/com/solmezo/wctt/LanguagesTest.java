/*
 * Lists eleven language names in a single-choice list. A tap passes the matching language code to
 * Utils.selectLanguage and closes the screen. The name array and languageCodes must stay in the
 * same order, because the tapped position indexes straight into languageCodes.
 */
package com.solmezo.wctt;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class LanguagesTest extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.selectlanguage);
    // Get a reference to the spinner
    ListView spinner = (ListView)findViewById(R.id.spinner1);
    // Initialize the adapter
    ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, new String[] {
      getResources().getString(R.string.en), getResources().getString(R.string.zh), getResources().getString(R.string.nl),
      getResources().getString(R.string.fr), getResources().getString(R.string.de), getResources().getString(R.string.it),
      getResources().getString(R.string.ja), getResources().getString(R.string.ko), getResources().getString(R.string.pt),
      getResources().getString(R.string.ru), getResources().getString(R.string.es),
    });
    
    // # 1. English
    // # 2. Chinese
    // # 3. Dutch
    // # 4. French
    // # 5. German
    // # 6. Italian
    // # 7. Japanese
    // # 8. Korean
    // # 9. Portuguese
    // # 10. Russian
    // # 11. Spanish
    
    // Set the data adapter
    spinner.setAdapter(spinnerArrayAdapter);
    spinner.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	  // Position maps directly to a code, e.g. tapping the fifth entry (position 4) selects
    	  // "de"; adding a language means adding to both arrays at the same index.
    	  String[] languageCodes = { "en", "zh", "nl", "fr", "de", "it", "ja", "ko", "pt", "ru", "es" };
          Utils.selectLanguage(LanguagesTest.this, languageCodes[position]);
          // finish closes this activity right after the language is applied, returning to the
          // screen that opened it.
          finish();
      }
     
    });
    
  }
}
