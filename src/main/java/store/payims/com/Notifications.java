/*
 * Lists the stored notifications and marks them on tap. Each row is a list of strings: the first
 * is passed to db.editNotification, the second is shown as text, and the third decides the look,
 * with "unread" drawn bold beside a visible dot. After each tap the list is reread from the
 * database and the adapter refreshed, so rows show what the database now holds.
 */
package store.payims.com;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import store.payims.com.database.DatabaseHandler;

public class Notifications extends AppCompatActivity {
    DatabaseHandler db;
    /**
     * Replaced, not mutated, on each tap; the adapter reads this field on every call, so the new
     * list takes effect at notifyDataSetChanged.
     */
    List<List<String>> notifications;
    NotificationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        db = new DatabaseHandler(Notifications.this);

        notifications = db.getNotification();
        adapter = new NotificationAdapter(this);
        ListView list_view = (ListView) findViewById(R.id.list_view);
        // Shown instead of the list whenever getCount returns 0.
        list_view.setEmptyView(findViewById(R.id.nodata));
        list_view.setAdapter(adapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                db.editNotification(notifications.get(position).get(0));
                notifications = db.getNotification();
                adapter.notifyDataSetChanged();
            }
        });
    }

    class NotificationAdapter extends BaseAdapter {
        private Context context;

        public NotificationAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return notifications.size();
        }

        @Override
        public Object getItem(int position) {
            return notifications.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_notifications, parent, false);
            }
            List<String> row = notifications.get(position);
            // Comparing from the literal side gives false, not an exception, when the status is
            // null.
            boolean unread = "unread".equals(row.get(2));
            TextView text = (TextView) convertView.findViewById(R.id.text);
            text.setText(row.get(1));
            // Typeface and dot are set on every call because a recycled row may still carry the
            // previous row's state; INVISIBLE keeps the dot's space so the texts stay aligned.
            text.setTypeface(null, unread ? Typeface.BOLD : Typeface.NORMAL);
            convertView.findViewById(R.id.dot).setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }
    }
}
