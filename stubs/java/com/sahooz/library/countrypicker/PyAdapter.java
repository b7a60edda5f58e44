/*
 * Stand-in for the CountryPicker fork's PyAdapter (com.sahooz.library.countrypicker): sorts entities by pinyin,
 * puts a LetterEntity row before each initial's section ('#' for others, last) and binds both kinds of row.
 */
package com.sahooz.library.countrypicker;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public abstract class PyAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public static final int TYPE_LETTER = 0;
    public static final int TYPE_OTHER = 1;

    public final ArrayList<PyEntity> entityList = new ArrayList<>();
    private final char specialLetter;

    public PyAdapter(List<? extends PyEntity> entities, char specialLetter) {
        this.specialLetter = specialLetter;
        organizeEntities(entities);
    }

    private String letterOf(PyEntity entity) {
        String pinyin = entity.getPinyin();
        char c = pinyin == null || pinyin.isEmpty() ? specialLetter : Character.toUpperCase(pinyin.charAt(0));
        return String.valueOf(c >= 'A' && c <= 'Z' ? c : specialLetter);
    }

    /** Rebuilds the rows from the entities and redraws. */
    public void organizeEntities(List<? extends PyEntity> entities) {
        List<PyEntity> sorted = new ArrayList<>(entities);
        String special = String.valueOf(specialLetter);
        sorted.sort(Comparator.comparing((PyEntity e) -> letterOf(e).equals(special))
                .thenComparing(this::letterOf)
                .thenComparing(e -> e.getPinyin() == null ? "" : e.getPinyin().toLowerCase(Locale.ROOT)));
        entityList.clear();
        String letter = null;
        for (PyEntity entity : sorted) {
            String l = letterOf(entity);
            if (!l.equals(letter)) {
                entityList.add(new LetterEntity(l));
                letter = l;
            }
            entityList.add(entity);
        }
        organizeEntitiesCompleted();
    }

    /** Called once the rows are rebuilt. */
    public void organizeEntitiesCompleted() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return entityList.get(position) instanceof LetterEntity ? TYPE_LETTER : TYPE_OTHER;
    }

    @Override
    public int getItemCount() {
        return entityList.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_LETTER ? onCreateLetterHolder(parent, viewType) : onCreateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        PyEntity entity = entityList.get(position);
        if (entity instanceof LetterEntity) {
            onBindLetterHolder(holder, (LetterEntity) entity, position);
        } else {
            onBindHolder(holder, entity, position);
        }
    }

    public abstract VH onCreateLetterHolder(ViewGroup parent, int viewType);

    public abstract VH onCreateHolder(ViewGroup parent, int viewType);

    public abstract void onBindLetterHolder(VH holder, LetterEntity entity, int position);

    public abstract void onBindHolder(VH holder, PyEntity entity, int position);
}
