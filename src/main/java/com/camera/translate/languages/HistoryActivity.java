/*
 * Builds the history screen from the SQLite table. onCreate reads every row, newest first, into a
 * list of History items that hold only the source and the translation. It then closes the cursor
 * and the database and shows the list through an adapter whose views come from that same list. A
 * tap passes the row's pair to DetailHistoryResult as the "source" and "dist" extras. The list is
 * read once, so rows saved later only appear when the screen is created again.
 */
package com.camera.translate.languages;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.camera.translate.languages.history.History;
import com.camera.translate.languages.history.SqLiteQuerys;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the saved translations, newest first. A tap opens the pair in DetailHistoryResult.
 */
public class HistoryActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);
        getWindow().setStatusBarColor(getResources().getColor(R.color.bar_menu));

        final List<History> rows = new ArrayList<>();
        SqLiteQuerys dataHelper = new SqLiteQuerys(this);
        // Id is autoincrement, so ordering by Id descending puts the most recent save first.
        Cursor res = dataHelper.SELECTSQL("SELECT * FROM History ORDER BY Id DESC");
        while (res.moveToNext()) {
            History bien = new History();
            bien.setSource(res.getString(res.getColumnIndexOrThrow("Source")));
            bien.setDist(res.getString(res.getColumnIndexOrThrow("Dist")));
            rows.add(bien);
        }
        // Closing is safe here because all rows are already copied into the list, which the
        // adapter uses instead of the cursor.
        res.close();
        dataHelper.CloseBD();

        ListView listHistory = (ListView) findViewById(R.id.listHistory);
        listHistory.setAdapter(new ArrayAdapter<History>(this, R.layout.history_item, rows) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled views are reused, and both texts are set on every call so that no text
                // from an earlier row remains.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.history_item, parent, false);
                }
                ((TextView) convertView.findViewById(R.id.txtItemSource)).setText(rows.get(position).getSource());
                ((TextView) convertView.findViewById(R.id.txtItemDist)).setText(rows.get(position).getDist());
                return convertView;
            }
        });
        listHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), DetailHistoryResult.class);
                // position indexes rows directly because the adapter was built from the same list
                // in the same order.
                intent.putExtra("source", rows.get(position).getSource());
                intent.putExtra("dist", rows.get(position).getDist());
                startActivity(intent);
            }
        });

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        if (DetailHistoryResult.isRTL()) {
            imgBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arow));
        }
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
