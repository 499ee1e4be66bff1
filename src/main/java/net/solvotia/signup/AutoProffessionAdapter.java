/*
 * Supplies suggestions for an auto-complete field. It filters a fixed copy of the starting strings
 * by case-insensitive substring match and puts the matches in place of the shown entries. Each row
 * is inflated from item_autocomplete and shows the string at its position.
 */
package net.solvotia.signup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;

import net.solvotia.R;

public class AutoProffessionAdapter extends ArrayAdapter<String> {
	Context context;
	int resource, textViewResourceId;
	/**
	 * items is the list passed to the ArrayAdapter, so clear and add in publishResults empty and
	 * refill it. tempItems is a copy taken at construction and is the only source filtering reads,
	 * so narrowing never loses entries for later searches.
	 */
	ArrayList<String> items, tempItems, suggestions;

	public AutoProffessionAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> items) {
		super(context, resource, textViewResourceId, items);
		this.context = context;
		this.resource = resource;
		this.textViewResourceId = textViewResourceId;
		this.items = items;
		tempItems = new ArrayList<String>(items);
		suggestions = new ArrayList<String>();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_autocomplete, parent, false);
		}
		if (items != null) {
			TextView txtName = (TextView) view.findViewById(R.id.lbl_name);
			// A layout without lbl_name leaves the row blank instead of throwing.
			if (txtName != null) txtName.setText(items.get(position));
		}
		return view;
	}

	@Override
	public Filter getFilter() {
		return nameFilter;
	}

	Filter nameFilter = new Filter() {
		@Override
		public CharSequence convertResultToString(Object resultValue) {
			String str = (String) resultValue;
			return str;
		}

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			try {
				if (constraint != null) {
					ArrayList<String> suggestions = new ArrayList<String>();
					for (String people : tempItems) {
						// Both sides are lower-cased, so a constraint of "eng" keeps "Engineer" as
						// well as "Senior engineer".
						if (people.toLowerCase().contains(constraint.toString().toLowerCase())) {
							suggestions.add(people);
						}
					}
					filterResults.values = suggestions;
					filterResults.count = suggestions.size();
					return filterResults;
				} else {
					return new FilterResults();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return new FilterResults();
			}
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			try {
				ArrayList<String> filterList = (ArrayList<String>) results.values;
				// With zero matches the shown list is left as it was, so the previous suggestions
				// stay visible.
				if (results.count > 0) {
					// clear and add act on the adapter's backing list, which is the same list held
					// in items.
					clear();
					for (String people : filterList) {
						add(people);
						notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
