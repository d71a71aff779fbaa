/*
 * Shows ten fixed French tips on getting a vehicle ready for the road, as a scrolling list under a
 * picture header. Each onCreateView call builds a fresh conseilsList from literals, inflates
 * layout_conseils_fragment, sizes an ImageView from the screen's shorter side, attaches it through
 * addParallaxedHeaderView and gives the list to ListAdapter_Conseils. The other lifecycle methods
 * only call super, and no saved state or arguments are read.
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

/**
 * Everything it displays is hard-coded, so the content changes only by editing the literals in
 * onCreateView.
 */
public class DetailConseils02 extends Fragment {

    /**
     * Backing list for the adapter; replaced with a new instance every time the view is created.
     */
    private ArrayList<Element_Conseils> conseilsList;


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

        // A new list per onCreateView, so recreating the view after a back navigation shows ten
        // entries, not twenty.
        conseilsList = new ArrayList<>();
        conseilsList.clear();

        // Entries appear in insertion order. The number in each title is part of the literal and
        // is not taken from the position, so adding or moving a tip means renumbering the titles
        // by hand. Every entry passes false as the third argument.
        conseilsList.add(new Element_Conseils(
                "1. Avoir un véhicule au top de son état",
                "Vous avez sûrement dû rouler un bon moment avant d’arriver au Maroc. C’est l’occasion "
                        + "de faire un passage en revue de l’état général de votre véhicule. Faites vérifier "
                        + "le système de freinage, la direction, les éclairages, la batterie…", false));

        conseilsList.add(new Element_Conseils(
                "2. Interpréter les signes",
                "Si votre véhicule se comporte bizarrement sur la route, si vous entendez des bruits suspects "
                        + "venant du moteur ou de l’extérieur du véhicule, si vos voyants s’allument sans raison "
                        + "apparente, soyez vigilant : votre véhicule vous transmet des messages qu’il faut interpréter. "
                        + "Faites-le contrôler.", false));

        conseilsList.add(new Element_Conseils(
                "3. Éclairage du véhicule",
                "La sécurité est aussi liée à l’état et au fonctionnement de votre système d’éclairage "
                        + "(feux, phares, clignotants). Assurezvous qu’ils fonctionnent et qu’ils sont bien "
                        + "nettoyés.", false));

        conseilsList.add(new Element_Conseils(
                "4. Les remorques et poids",
                "Si vous avez des remorques ou des éléments qui modifient la taille, le poids et la façon de "
                        + "conduire de votre véhicule, respectez la signalisation réglementaire et assurez-vous "
                        + "qu’ils ne constituent pas un danger pour les autres usagers.", false));

        conseilsList.add(new Element_Conseils(
                "5. L’électronique sans risque",
                "Les problèmes électroniques et électriques sont une cause importante de panne de véhicule. "
                        + "Assurez-vous que vos voyants et témoins lumineux fonctionnent et que votre tableau de "
                        + "bord vous transmet des informations fiables.", false));

        conseilsList.add(new Element_Conseils(
                "6. Chargement",
                "Le non respect du poids total autorisé en charge peut engendrer un grand danger. "
                        + "Répartissez donc le poids des bagages sur l’ensemble du véhicule et placez les bagages "
                        + "les plus lourds en bas du véhicule.", false));

        conseilsList.add(new Element_Conseils(
                "7. Clarté de la vue",
                "Nettoyez le pare-brise, les vitres et les rétroviseurs aussi bien à l’intérieur qu’à l’extérieur "
                        + "du véhicule pour avoir une vue bien dégagée. Ne disposez pas de charges sur la plage arrière "
                        + "du véhicule. Elles pourraient vous empêcher de voir la route et se transformer en projectile "
                        + "en cas de freinage brutal.", false));

        conseilsList.add(new Element_Conseils(
                "8. Les pneus du véhicule",
                "Les pneus sont très importants car les premiers exposés à la pénibilité de la route. "
                        + "Contrôlez l’état, l’usure et la pression des pneus (y compris la roue de secours et "
                        + "son matériel).", false));

        conseilsList.add(new Element_Conseils(
                "9. Equipements de secour",
                "Vérifiez la présence des équipements de secours qui peuvent être utiles le moment venu "
                        + "(extincteurs, triangle de secours, lampe torche, gilet fluorescent, cric, bombe "
                        + "anticrevaison…).", false));

        conseilsList.add(new Element_Conseils(
                "10. Vérifiez les niveaux",
                "Combien de pannes sont dues à un excès de confiance du conducteur, certain d’arriver à "
                        + "une station-service avant la fameuse panne sèche ? Soyez prévoyant et gérez votre "
                        + "carburant mais aussi l’huile de moteur, l’eau du lave-glace, les liquides de freinage "
                        + "et de refroidissement", false));


        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.layout_conseils_fragment, container, false);

        // The cast holds only if list_view in this layout is declared as a ParallaxListView; any
        // other ListView type throws ClassCastException here.
        final ParallaxListView listView = (ParallaxListView) view.findViewById(R.id.list_view);

        // Récupération Résolution
        DisplayMetrics dm = new DisplayMetrics();
        // The fragment is attached while onCreateView runs, so getActivity() is usable; the
        // metrics are filled in pixels.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int fWidthDp = dm.widthPixels;
        int fHeightDp = dm.heightPixels;
        // Despite the names, both values are pixels. Keeping the shorter side makes the header the
        // same height in both orientations: 1080×1920 and 1920×1080 both give 1080.
        if (fWidthDp > fHeightDp) fWidthDp = fHeightDp;

        ImageView Picto = new ImageView(getActivity());

        // CENTER_CROP fills the whole header box and cuts off whatever part of conseils_picto_02
        // does not fit its ratio.
        Picto.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picto.setImageResource(R.drawable.conseils_picto_02);

        // The header is a list row, so it takes AbsListView.LayoutParams: full width and 40% of
        // the shorter side, truncated to an int, e.g. 1080 × 0.4 = 432 px.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (fWidthDp * 0.4));
        Picto.setLayoutParams(layoutParams);

        listView.addParallaxedHeaderView(Picto);

        // The adapter receives the same conseilsList instance and the row layout
        // listeview_conseil.
        listView.setAdapter(new ListAdapter_Conseils(getActivity(), R.layout.listeview_conseil, conseilsList));

        return view;
    }



}
