/*
 * Adapts the list of language flags to grid cells, each a card with a name and a flag. When a cell
 * is bound, the card for the current language gets the active background. A tap repaints the
 * visible cards so only the tapped one is active, then passes that entry's language code to the
 * listener.
 */
package vallevik.findacat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vallevik.findacat.entity.LanguageFlag;

class LanguageAdapter extends BaseAdapter {
    public static final String TAG = "LanguageAdapter";

    private final Context context;
    private final List<LanguageFlag> languageFlags;
    private final String currentLanguage;
    /**
     * Must be set before any card is tapped, since the click handler calls it without a null
     * check.
     */
    private LanguageAdapter.LanguageListener languageListener;

    public LanguageAdapter(Context context, List<LanguageFlag> languageFlags, String currentLanguage) {
        this.context = context;
        this.languageFlags = languageFlags;
        this.currentLanguage = currentLanguage;
    }

    public void setLanguageListener(LanguageAdapter.LanguageListener languageListener) {
        this.languageListener = languageListener;
    }

    public interface LanguageListener {
        void onClick(String language);
    }

    @Override
    public int getCount() {
        return languageFlags.size();
    }

    @Override
    public Object getItem(int position) {
        return languageFlags.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0; entries are identified by position, not by id.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        View itemView;
        // A recycled view is reused as it is. Its text, flag, click handler and background are all
        // rebound below, so nothing from its old position carries over.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            itemView = inflater.inflate(R.layout.item_language, parent, false);
        } else {
            itemView = convertView;
        }

        TextView textView = itemView.findViewById(R.id.language_TextView);
        ImageView imageView = itemView.findViewById(R.id.flag_ImageView);
        LinearLayout card = itemView.findViewById(R.id.language_CardView);
        textView.setText(languageFlags.get(position).getName());
        imageView.setImageResource(languageFlags.get(position).getFlagDrawable());
        // The handler captures this call's position, so a reused cell always reports the entry it
        // was last bound to.
        card.setOnClickListener(view -> {
            setSelectCard(parent, card);
            languageListener.onClick(languageFlags.get(position).getLanguage());
        });

        // Compares against the language fixed at construction. For example, with entries en, ru,
        // de and currentLanguage "ru", only position 1 gets the active background.
        int index = getIndexLanguageInList(currentLanguage);
        if (position == index) {
            card.setBackground(context.getResources().getDrawable(R.drawable.card_bg_active));
        } else {
            card.setBackground(context.getResources().getDrawable(R.drawable.card_bg_empty));
        }
        return itemView;
    }

    private void setSelectCard(final ViewGroup parent, LinearLayout card) {
        // Only the grid's current child views are visited, which are the cells on screen.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            LinearLayout cellCard = v.findViewById(R.id.language_CardView);
            cellCard.setBackground(context.getResources().getDrawable(R.drawable.card_bg_empty));
        }
        card.setBackground(context.getResources().getDrawable(R.drawable.card_bg_active));
    }

    private int getIndexLanguageInList(String lang) {
        int numberLang = 0;
        for (LanguageFlag languageFlag : languageFlags) {
            if (lang.equals(languageFlag.getLanguage())) {
                return numberLang;
            }
            numberLang++;
        }
        // When no entry matches, index 0 is returned, so the first card is highlighted.
        return 0;
    }
}
