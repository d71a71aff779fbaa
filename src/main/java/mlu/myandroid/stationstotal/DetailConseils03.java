/*
 * Shows ten fixed French tips for cutting fuel use, listed below a cropped picture header.
 * onCreateView rebuilds conseilsList from literals, inflates the shared layout_conseils_fragment,
 * creates an ImageView whose height is 40% of the screen's shorter side, adds it with
 * addParallaxedHeaderView and binds the list through ListAdapter_Conseils with row layout
 * listeview_conseil. onCreate and onActivityCreated do nothing beyond calling super.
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

// Conseils éco-conduite
public class DetailConseils03 extends Fragment {

    /**
     * Adapter data; a new list is assigned each time onCreateView runs, so entries never
     * accumulate across view recreations.
     */
    private ArrayList<Element_Conseils> conseilsList;

    /**
     * No arguments or saved state are read; all content is set in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        conseilsList = new ArrayList<>();
        conseilsList.clear();

        // The order of the add calls is the display order. Titles carry their own hard-coded
        // numbers, which must be edited by hand if a tip is inserted or removed; every entry
        // passes false as the last argument.
        conseilsList.add(new Element_Conseils(
                "1. Les charges inutiles",
                "Enlevez toute charge inutile de votre véhicule : le poids supplémentaire fait davantage "
                        + "travailler le moteur et augmente la consommation de carburant. Désinstallez vos barres "
                        + "de toit et porte-bagages de toit si vous ne les utilisez pas.", false));

        conseilsList.add(new Element_Conseils(
                "2. Gérer le vent !",
                "Fermez les vitres, en particulier à des vitesses élevées et enlevez les galeries vides du toit : "
                        + "en diminuant la résistance au vent, votre consommation de carburant ainsi que les émissions "
                        + "de CO2 peuvent être réduites jusqu’à 10%.", false));

        conseilsList.add(new Element_Conseils(
                "3. La clim’ consomme",
                "N’abusez pas de la climatisation : son utilisation superflue peut inutilement augmenter la "
                        + "consommation de carburant et les émissions de CO2 jusqu’à 5%. Pensez à l’éteindre dès "
                        + "qu’elle n’est pas essentielle.", false));

        conseilsList.add(new Element_Conseils(
                "4. Quand le moteur tourne",
                "Roulez dès que vous avez démarré votre moteur et arrêtez-le pour tout stationnement supérieur "
                        + "à 1 minute : les moteurs modernes permettent de rouler juste après le démarrage et ainsi "
                        + "réduire votre consommation de carburant.", false));

        conseilsList.add(new Element_Conseils(
                "5. Conduire sans stress",
                "Efforcez-vous d’anticiper les choses : observez la circulation devant vous aussi loin que "
                        + "possible afin d’éviter les coups de frein et les accélérations inutiles. Une conduite "
                        + "brutale peut augmenter votre consommation.", false));

        conseilsList.add(new Element_Conseils(
                "6. Utiliser les compte-tours",
                "Entre 3 000 et 3 500 tours/minute, votre consommation est optimale. Gérez vos rapports de "
                        + "vitesse de sorte à passer à la vitesse supérieure ou à rétrograder en fonction du seuil "
                        + "atteint.", false));

        conseilsList.add(new Element_Conseils(
                "7. Des pneus bien gonflés",
                "Les frottements entre les pneus et la route comptent pour près de 20% de la consommation du "
                        + "véhicule. On estime qu’entre 45 et 70% des véhicules roulent avec au moins un pneu sous "
                        + "gonflé, ce qui entraîne une surconsommation importante.", false));

        conseilsList.add(new Element_Conseils(
                "8. Moteur : lubrifiez !",
                "Un moteur bien lubrifié n’a pas besoin de beaucoup d’énergie pour mettre en mouvement les "
                        + "différentes pièces. Il consomme donc moins de carburant.", false));

        conseilsList.add(new Element_Conseils(
                "9. Voiture à l’ombre",
                "Garez votre véhicule à l’ombre. Vous pourrez ainsi conserver votre voiture fraîche et donc "
                        + "ne pas trop utiliser la climatisation. Vous éviterez aussi que le carburant ne s’évapore "
                        + "sous l’effet de la chaleur.", false));

        conseilsList.add(new Element_Conseils(
                "10. Réservoir bien fermé",
                "Vérifiez le serrage du bouchon de votre réservoir. Mal serré ou ouvert, non seulement il "
                        + "constitue un risque sérieux, mais en plus, il laisse s’échapper du précieux carburant.",
                false));


        // Same layout as the other tip screen; inflated without attaching, since the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.layout_conseils_fragment, container, false);

        // The cast requires that list_view be a ParallaxListView in this layout, otherwise a
        // ClassCastException is thrown.
        final ParallaxListView listView = (ParallaxListView) view.findViewById(R.id.list_view);

        // Récupération Résolution
        DisplayMetrics dm = new DisplayMetrics();
        // Requires an attached activity, which holds while onCreateView runs; dm is filled in
        // pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int fWidthDp = dm.widthPixels;
        int fHeightDp = dm.heightPixels;
        // The values are pixels, not dp. Taking the smaller one keeps the header height
        // independent of rotation: 720×1280 gives 720 either way.
        if (fWidthDp > fHeightDp) fWidthDp = fHeightDp;

        ImageView Picto = new ImageView(getActivity());

        Picto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The only per-screen difference in the header is this drawable, conseils_picto_03,
        // cropped to fill its box.
        Picto.setImageResource(R.drawable.conseils_picto_03);

        // Header height is the shorter side × 0.4, cast down to int: 720 × 0.4 = 288 px. Width
        // matches the list.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (fWidthDp * 0.4));
        Picto.setLayoutParams(layoutParams);

        listView.addParallaxedHeaderView(Picto);

        // The adapter gets the activity as context and the conseilsList instance built above.
        listView.setAdapter(new ListAdapter_Conseils(getActivity(), R.layout.listeview_conseil, conseilsList));

        return view;
    }


}
