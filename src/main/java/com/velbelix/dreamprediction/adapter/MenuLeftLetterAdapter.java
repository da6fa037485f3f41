/*
 * Lists LetterInfo names as rows of a side menu in a RecyclerView. Rows are inflated from
 * item_menu_letter and only the name is bound. A tap anywhere on a row calls the supplied
 * OnItemClickListener with that row's position.
 */
package com.velbelix.dreamprediction.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbelix.dreamprediction.R;
import com.velbelix.dreamprediction.info.LetterInfo;

import java.util.ArrayList;

public class MenuLeftLetterAdapter extends
		RecyclerView.Adapter<MenuLeftLetterAdapter.ViewHolder> {
	private ArrayList<LetterInfo> listdata;
	private Context context;
	private OnItemClickListener mOnItemClickListener;

	public MenuLeftLetterAdapter(Context contexts, ArrayList<LetterInfo> listdata, OnItemClickListener mOnItemClickListener) {
		this.listdata = listdata;
		this.context = contexts;
		this.mOnItemClickListener = mOnItemClickListener;
	}

	// Create new views (invoked by the layout manager)
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		// create a new view
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_menu_letter, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	// Replace the contents of a view (invoked by the layout manager)
	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.TvName.setText(listdata.get(position).strName);
		// The listener is set on the row root, so the whole row is tappable; it reports the
		// position this holder was bound to.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mOnItemClickListener.onItemClick(view, position);
			}
		});

	}

	// Return the size of your dataset (invoked by the layout manager)
	@Override
	public int getItemCount() {
		// An empty list gives zero rows, so the menu shows nothing.
		return listdata.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		private TextView TvName;

		public View container;

		public ViewHolder(View view) {
			super(view);
			container = view;
			// The name view is looked up under the btnName id and held as a TextView.
			this.TvName = (TextView) view.findViewById(R.id.btnName);
		}
	}

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
