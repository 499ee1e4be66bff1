/*
 * Shows a list of countries in a RecyclerView, one row per entry with its name, its country code
 * and a flag drawable looked up from the entry's ISO code. Callers pass a new list to doRefresh,
 * which redraws every row. Row taps reach an AdapterView.OnItemClickListener registered with
 * setOnItemClickListener.
 */
package net.solvotia.signup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Locale;

import net.solvotia.R;
import net.solvotia.model.AllCountryDetails;

public class AllCountryAdapter extends RecyclerView.Adapter<AllCountryAdapter.ViewHolder> {

	private Activity activity;
	/**
	 * Null until doRefresh runs, and getItemCount reports 0 meanwhile so no row is bound. The list
	 * is kept by reference, and the adapter learns of changes only through another doRefresh call.
	 */
	private ArrayList<AllCountryDetails.all_country> mDataSet;
	private AdapterView.OnItemClickListener onItemClickListener ;

	public AllCountryAdapter(Activity activity) {
		this.activity = activity;
	}

	public void doRefresh(ArrayList<AllCountryDetails.all_country> myDataset) {
		mDataSet = myDataset;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		onItemClickListener = itemClickListener;
	}

	/**
	 * Passes null as the AdapterView argument, so listeners may rely only on the view, position
	 * and id. The position is read at click time, so it reflects moves since binding. The id is
	 * RecyclerView.NO_ID because this adapter sets no stable ids.
	 */
	private void onItemHolderClick(ViewHolder itemHolder) {
		if (onItemClickListener != null)
			onItemClickListener.onItemClick(	null,
					itemHolder.itemView,
					itemHolder.getAdapterPosition(),
					itemHolder.getItemId());
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_country_code_list, parent, false);
		return new ViewHolder(view,this);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position) {
		// Any failure while binding is printed and swallowed, and the row keeps whatever its
		// recycled views last showed.
		try {

			holder.setDataToView(mDataSet.get(position),position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		AppCompatImageView iv_flag;
		AppCompatTextView tv_country_name,tv_country_code;
		private AllCountryAdapter mAdapter;

		ViewHolder(View v, AllCountryAdapter adapter) {
			super(v);

			this.mAdapter = adapter;
			iv_flag = (AppCompatImageView) v.findViewById(R.id.iv_flag);
			tv_country_name = (AppCompatTextView) v.findViewById(R.id.tv_country_name);
			tv_country_code = (AppCompatTextView) v.findViewById(R.id.tv_country_code);

			// The whole row is the click target; onClick forwards the holder to the adapter's
			// onItemHolderClick.
			v.setOnClickListener(this);
		}


		void setDataToView(AllCountryDetails.all_country all_country,int position)throws Exception {

			// Locale.ROOT keeps lower-casing the same on every device, so "IN" always becomes
			// "in". getIdentifier gives 0 when no drawable has that name, and a null ISO code also
			// yields 0.
			@SuppressWarnings("deprecation") int drawableId = all_country.iso_code == null ? 0 : activity.getResources().getIdentifier(all_country.iso_code.toLowerCase(Locale.ROOT), "drawable", activity.getPackageName());
			tv_country_name.setText(all_country.country_name);
			tv_country_code.setText(all_country.country_code);
			// Glide is tied to the activity, so the image request follows that activity's
			// lifecycle.
			Glide.with((Activity)activity).load(drawableId).into(iv_flag);
		}

		@Override
		public void onClick(View v) {
			mAdapter.onItemHolderClick(ViewHolder.this);
		}
	}

	@Override
	public int getItemCount()
	{
		return mDataSet == null ? 0 : mDataSet.size();
	}
}
