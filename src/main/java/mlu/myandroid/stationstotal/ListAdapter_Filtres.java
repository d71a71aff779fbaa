/*
 * Draws filter tiles, each with an icon, a name and an on/off frame, using the layout ID passed to
 * the constructor. Tapping a tile flips the state stored in its Element_Filtres, and
 * notifyDataSetChanged redraws every tile, so the frame follows the new state. Only the first tile
 * gets left padding.
 */
package mlu.myandroid.stationstotal;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import classes.Element_Filtres;

import java.util.List;

public class ListAdapter_Filtres extends ArrayAdapter<Element_Filtres> {
	
	private Context mContext;

	public int iNbrFiltres;
	public int iRessource;
	
    public ListAdapter_Filtres(Context ctx, Activity act, int resourceId, List<Element_Filtres> objects) {
    	
        super(ctx, resourceId, objects);
        iNbrFiltres = objects.size();
        iRessource = resourceId;
        mContext = ctx;
     } 
	
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
		View gridView = convertView;
		
		if (gridView == null){
			
			LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The layout comes from the constructor argument, so it must contain filtre_layout,
			// filtre_icon, filtre_text and filtre_padding_left.
			gridView = inflater.inflate(iRessource, parent,false);
		}
	
		// Et on fait quelque chose avec
		final Element_Filtres filtre = getItem(position); // on récupère l'item à la position courante
		final boolean bEtat = filtre.isbEtat();
		final int iIcon = filtre.getiIcone();
		final String sNom = filtre.getsName();
		
		// Et on fait quelque chose avec
		LinearLayout LV_Layout = (LinearLayout) gridView.findViewById(R.id.filtre_layout);
		ImageView LV_Icon = (ImageView) gridView.findViewById(R.id.filtre_icon);
		TextView LV_Name = (TextView) gridView.findViewById(R.id.filtre_text);
		final View LV_Padding_Left = gridView.findViewById(R.id.filtre_padding_left);
		// The else branch resets a recycled view that was tile 0.
		if(position == 0) {
			LV_Padding_Left.setVisibility(View.VISIBLE);
		} else {
			LV_Padding_Left.setVisibility(View.GONE);
		}
		
		if(bEtat) {
			LV_Layout.setBackgroundResource(R.drawable.cadre_filtre_on);
		} else {
			LV_Layout.setBackgroundResource(R.drawable.cadre_filtre_off);
		}
		LV_Icon.setImageResource(iIcon);
		LV_Name.setText(sNom);
		
		// The listener is replaced on each bind and captures that tile's state at draw time. For
		// example, a tile drawn with bEtat false becomes true when tapped; the redraw then shows
		// cadre_filtre_on and installs a listener that will set the state back to false.
		LV_Layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				filtre.setbEtat(!bEtat);
				notifyDataSetChanged();
			}
		});
		
		return gridView;
	}
}
