/*
 * Presents a fixed four-row menu in a ListView and acts on taps by row position. getArrayList
 * builds the rows, PoetsAdapter draws each title with a vertical gradient shader, and onItemClick
 * dispatches on the tapped index. Row 0 opens CurlActivity, passing its Content both as the "link"
 * string and as the serialized "obj" extra. Rows 1 to 3 call Utils.rateApp, Utils.showDialog and
 * Utils.shareMyAllApp.
 */
package com.torvalio.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvalio.krakramkataj.R;
import com.torvalio.modle.Content;
import com.torvalio.utils.Utils;

import fi.norvotra.curl.CurlActivity;

import java.util.ArrayList;

public class AllShairActivity extends ActionBarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static String SHIKWA = "shikwa";
    public static String JAWAB_SHIKWA = "jawab_shkwa";
    ListView mListPoet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_shairi);

        mListPoet = (ListView) findViewById(R.id.lv_poets);
        // The adapter's item order is the order from getArrayList, which onItemClick relies on to
        // pick an action.
        mListPoet.setAdapter(new PoetsAdapter(AllShairActivity.this, getArrayList()));
        mListPoet.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only row 0 uses the item, but it is fetched for every tap.
        Content p = (Content) parent.getItemAtPosition(position);

        // Dispatch goes by index, not by title. Reordering getArrayList changes which action a row
        // triggers.
        if (position == 0) {

            Intent in = new Intent(AllShairActivity.this, CurlActivity.class);
            in.putExtra("link", p.link);
            // Content implements Serializable, which this putExtra overload requires.
            in.putExtra("obj", p);
            startActivity(in);

        } else if (position == 1) {
            Utils.rateApp(this);
        } else if (position == 2) {
            Utils.showDialog(this);
        }else if(position == 3 ){

            Utils.shareMyAllApp(this);
        

        }
    }

    class PoetsAdapter extends ArrayAdapter<Content> {
        Context context;

        public PoetsAdapter(Context context, ArrayList<Content> items) {
            super(context, 0, items);
            this.context = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as-is. Only a null convertView is inflated.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_poet, null);
            }

            TextView tv = (TextView) convertView.findViewById(R.id.tv_title);
            // getResources here resolves to the enclosing activity. The gradient spans y 0 to 20
            // pixels, and CLAMP extends its edge colours past that band.
            Shader textShader = new LinearGradient(0, 0, 0, 20, new int[] {
                    getResources().getColor(R.color.yellow), Color.RED, getResources().getColor(R.color.yellow_dark) },
                    new float[] { 1, 1, 0 }, Shader.TileMode.CLAMP);
            // The shader is set on the TextView's own paint, so a recycled row gets a fresh shader
            // each time it is bound.
            tv.getPaint().setShader(textShader);

            Content poet = getItem(position);
            tv.setText(poet.title);
            return convertView;
        }

    }

    /**
     * Only row 0's link ("images/ktm_") and count (159) feed the next screen. onItemClick reads no
     * field of rows 1 to 3.
     */
    ArrayList<Content> getArrayList() {
        ArrayList<Content> items = new ArrayList<Content>();
        items.add(new Content(getResources().getString(R.string.app_name), R.id.icon, "images/ktm_", 159));
        items.add(new Content("Rate", R.id.icon, "file:///android_asset/mirtaqi.html", 0));
        items.add(new Content("Share", R.id.icon, "file:///android_asset/mirza.html", 0));
        items.add(new Content("More Apps", R.id.icon, "file:///android_asset/images/", 1));

        return items;
    }

}
