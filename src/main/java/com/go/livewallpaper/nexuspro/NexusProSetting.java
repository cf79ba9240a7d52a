/*
 * Settings screen built from R.xml.setting. When a wallpaper engine exists, it is registered as a
 * listener on the default shared preferences, so edits reach the running wallpaper. The four color
 * preferences are seeded from their saved ints. Clicks on the about and link keys open the about
 * dialog or store pages, and the startActivity override catches ActivityNotFoundException for
 * every launch from this screen.
 */
package com.go.livewallpaper.nexuspro;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.talvador.control.AboutDialog;

public class NexusProSetting extends PreferenceActivity {

    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting);

        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // engine is static and set by the service's onCreateEngine; when none was created in this
        // process, no listener is added.
        if (NexusProWallpaperService.engine != null) {
            prefs.registerOnSharedPreferenceChangeListener(NexusProWallpaperService.engine);
        }

        // Each key must name a ColorPickerPreference in the XML or the cast fails. The fixed
        // colors apply only when nothing is saved, and setInitialColor makes the swatch show the
        // stored value.
        int initialcolor = prefs.getInt("key_color1", 0xffffcc00);
        ((ColorPickerPreference)findPreference("key_color1")).setInitialColor(initialcolor);

        initialcolor = prefs.getInt("key_color2", 0xffea00ff);
        ((ColorPickerPreference)findPreference("key_color2")).setInitialColor(initialcolor);

        initialcolor = prefs.getInt("key_color3", 0xff66ff00);
        ((ColorPickerPreference)findPreference("key_color3")).setInitialColor(initialcolor);

        initialcolor = prefs.getInt("key_color4", 0xff00a0ff);
        ((ColorPickerPreference)findPreference("key_color4")).setInitialColor(initialcolor);
    }


    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        final String k = preference.getKey();

        if ("about".equals(k)) {
            AboutDialog dlg = new AboutDialog(this);
            dlg.show();
        }
        else if ("rec3".equals(k))
        {
        	// With no app for market: URIs, startActivity below catches ActivityNotFoundException
        	// and the screen stays open.
        	String str = "market://details?id=com.example.livewallpaper.flurrypro";
        	Uri uri = Uri.parse(str);
        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	startActivity(intent);        	
        }else if ("rec1".equals(k))
        {
        	String str = "market://details?id=com.example.livewallpaper.plasmatree";
        	Uri uri = Uri.parse(str);
        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	startActivity(intent);        	
        }
        else if ("rec2".equals(k))
        {
        	String str = "market://details?id=com.example.wallpaper";
        	Uri uri = Uri.parse(str);
        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	startActivity(intent);        	
        }
        else if ("more".equals(k))
        {
        	// Searches the store by publisher name instead of opening one listing.
        	String str = "market://search?q=pub:\"Example Studio\"";
        	Uri uri = Uri.parse(str);
        	Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        	startActivity(intent);        	
        }
        // Handled clicks still fall through to the superclass, whose result is returned.
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

}
