/*
 * Binds Primary_country entries into rows showing a name, a code and a flag. The flag is first
 * taken from a bundled drawable named after the lower-cased ISO code, and from the entry's
 * country_flag value if that lookup throws. doRefresh swaps in a new list and redraws, and taps
 * reach a listener registered with setOnItemClickListener.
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
import net.solvotia.model.GetAllowCountryDetails;

public class AllowCountryCodeAdapter extends RecyclerView.Adapter<AllowCountryCodeAdapter.ViewHolder> {

	private Activity activity;
	/**
	 * Null until doRefresh runs; getItemCount returns 0 until then, so binding never starts on an
	 * empty adapter.
	 */
	private ArrayList<GetAllowCountryDetails.Primary_country> mDataSet;
	private AdapterView.OnItemClickListener onItemClickListener ;

	public AllowCountryCodeAdapter(Activity activity) {
		this.activity = activity;
	}

	public void doRefresh(ArrayList<GetAllowCountryDetails.Primary_country> myDataset) {
		mDataSet = myDataset;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		onItemClickListener = itemClickListener;
	}

	/**
	 * The AdapterView argument is null and the position is read at click time, so listeners should
	 * use only the view, the position and the id.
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
		// This outer catch covers failures before any view is touched, such as a position outside
		// the list, and leaves the recycled row as it was.
		try {
			GetAllowCountryDetails.Primary_country country = mDataSet.get(position);

			try {
				holder.tv_country_name.setText(country.country_name);
				holder.tv_country_code.setText(country.country_code);
				// A null iso_code throws here and jumps to the fallback. A code with no matching
				// drawable does not throw but yields id 0, so the fallback is not taken in that
				// case.
				@SuppressWarnings("deprecation") int drawableId = activity.getResources().getIdentifier(country.iso_code.toLowerCase(Locale.ROOT), "drawable", activity.getPackageName());
				Glide.with(activity).load(drawableId).into(holder.iv_flag);
			}catch (Exception e){
				e.printStackTrace();

				// The name and code were already set above, so only the flag source changes when
				// this fallback runs.
				Glide.with(activity).load(country.country_flag).into(holder.iv_flag);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		AppCompatImageView iv_flag;
		AppCompatTextView tv_country_name,tv_country_code;
		private AllowCountryCodeAdapter mAdapter;

		ViewHolder(View v, AllowCountryCodeAdapter adapter) {
			super(v);
			this.mAdapter = adapter;
			iv_flag = (AppCompatImageView) v.findViewById(R.id.iv_flag);
			tv_country_name = (AppCompatTextView) v.findViewById(R.id.tv_country_name);
			tv_country_code = (AppCompatTextView) v.findViewById(R.id.tv_country_code);

			// Taps anywhere on the row go through onClick to the adapter's onItemHolderClick.
			v.setOnClickListener(this);
		}

		/**
		 * Throws on a null iso_code and leaves handling the exception to its caller.
		 */
		void setDataToView(GetAllowCountryDetails.Primary_country country,int position)throws Exception {
			@SuppressWarnings("deprecation") int drawableId = activity.getResources().getIdentifier(country.iso_code.toLowerCase(Locale.ROOT), "drawable", activity.getPackageName());
			tv_country_name.setText(country.country_name);
			tv_country_code.setText(country.country_code);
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
