/*
 * Fragment that shows ten fixed road-safety tips in French under a header picture that scrolls
 * with a parallax effect. onCreateView rebuilds the tip list on every call, inflates the layout
 * and sizes the header from the screen. It then hands the list to ListAdapter_Conseils with the
 * listeview_conseil row layout.
 */
package mlu.myandroid.stationstotal;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import classes.Element_Conseils;

import java.util.ArrayList;

import tools.ParallaxListView;

public class DetailConseils01 extends Fragment
{
	/**
	 * Recreated in onCreateView, so it holds only the tips for the current view.
	 */
	private ArrayList<Element_Conseils> conseilsList;
	
	/**
	 * This hook and onActivityCreated only pass through to the superclass.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		/* Liste des conseils */
		conseilsList = new ArrayList<Element_Conseils>();
		conseilsList.clear();
		// Each entry is a numbered title, a body text and false as its third argument; entries are
		// added in title order from 1 to 10.
		conseilsList.add(new Element_Conseils("1. Conduire en forme", "Prenez le volant après un repos suffisant. Buvez et mangez correctement et faites quelques exercices d’étirement avant de prendre la route. Etre en pleine forme, c’est mettre toutes les chances de son côté pour une conduite saine et sûre.", false));
		conseilsList.add(new Element_Conseils("2. Conduite et médicaments", "Si vous prenez des médicaments, lisez attentivement la notice. Ils ne doivent pas être incompatibles avec la conduite.", false));
		conseilsList.add(new Element_Conseils("3. Ceinture de sécurité", "Respectez le principe « 1 personne = 1 place = 1 ceinture de sécurité = 1 vie sauvée ». Ne transigez pas avec cela et ne détachez jamais vos passagers, même à l’arrière et sur un trajet qui semble sans risque.", false));
		conseilsList.add(new Element_Conseils("4. Rester sobre et lucide", "Boire ou conduire, il faut choisir ! L’alcool et toute autre drogue sont incompatibles avec la conduite. Ils réduisent considérablement la capacité de conduire des usagers et peuvent causer des accidents particulièrement dangereux.", false));
		conseilsList.add(new Element_Conseils("5. Respect du Code", "Le Code de la route est un ensemble de règles qui vous garantissent une conduite sûre et respectueuse de votre vie et de celle des autres. Une astuce ? Si vous avez des enfants, procurez-vous un exemplaire du Code de la route et jouez ensemble à un quiz (questions/ réponses) sur les règles de conduite !", false));
		conseilsList.add(new Element_Conseils("6. Conduite difficile", "Rouler la nuit, dans des conditions météorologiques difficiles ou sur des routes périlleuses nécessite de redoubler de vigilance. Adaptez votre conduite en multipliant les mesures de prudence (réduction de la vitesse, « communication » avec les autres usagers, adaptation « temps de repos » et « temps de conduite »…", false));
		conseilsList.add(new Element_Conseils("7. Les longs trajets", "Si vous faites de longs trajets, arrêtez-vous régulièrement avant même de ressentir la fatigue. Sachez reconnaître les signes de fatigue lorsqu’ils se présentent (bâillements, raidissement de la nuque, paupières lourdes...) et reposez-vous.", false));
		conseilsList.add(new Element_Conseils("8. Rester concentré", "Téléphone, écrans LCD, disputes…, attention à ne pas se disperser en conduisant. Gardez les deux mains sur le volant, sauf pour accomplir des gestes de conduite (clignotant, levier de vitesse…). Pour profiter du paysage, préférez les arrêts réguliers !", false));
		conseilsList.add(new Element_Conseils("9. Voir, c’est vivre !", "Ayez une vue dégagée à l’avant et à l’arrière de votre véhicule. Prenez soin de vos yeux et de vos lunettes si vous en portez.", false));
		conseilsList.add(new Element_Conseils("10. La vitesse tue", "Les panneaux d’indication de vitesse ont une raison d’être et sont bien étudiés en fonction des tronçons. Le respect de la vitesse indiquée (et de la distance entre véhicules) est une clé majeure de la sécurité routière. Roulez doucement, roulez prudent !", false));

		View view = inflater.inflate(R.layout.layout_conseils_fragment, container, false);
		// The cast requires the list_view view in the layout to be a ParallaxListView.
		ParallaxListView listView = (ParallaxListView) view.findViewById(R.id.list_view);
		
        // Pilot Style of ListView
	 	DisplayMetrics dm = new DisplayMetrics();
        // Full display size in pixels, read through the hosting activity, which is attached while
        // the view is being created.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int fWidthDp = dm.widthPixels;
        int fHeightDp = dm.heightPixels;
        
        // Keeping the smaller side gives the header the same height in portrait and landscape: a
        // 1080 by 1920 screen gives 1080 either way.
        if(fWidthDp > fHeightDp)
    	{
        	fWidthDp = fHeightDp;	
    	}
 	    
        ImageView Picto = new ImageView(getActivity());
        // CENTER_CROP fills the fixed-height header and trims the overflow instead of leaving
        // empty bands.
        Picto.setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		Picto.setImageResource(R.drawable.conseils_picto_01);
		// The width matches the list, and the cast truncates the height: 0.4 times 1080 gives 432
		// pixels, and 0.4 times 1081 = 432.4 also becomes 432.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (fWidthDp * 0.4));
		Picto.setLayoutParams(layoutParams);
		listView.addParallaxedHeaderView(Picto);

		// The hosting activity serves as the adapter's context.
		listView.setAdapter(new ListAdapter_Conseils(getActivity(), R.layout.listeview_conseil,conseilsList));

		return view;
	}
}
