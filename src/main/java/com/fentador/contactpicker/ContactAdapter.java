/*
 * Selection lives on the Contact objects themselves, so it survives filtering. The selection
 * queries scan allContacts rather than the rows shown. shown is either the same list as
 * allContacts (no query) or a fresh list of matches built by filter. getItemCount also shows or
 * hides the error view each time the RecyclerView asks for the count.
 */
package com.fentador.contactpicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fentador.R;
import com.fentador.contactpicker.Views.FastScrollRecyclerView;
import com.fentador.contactpicker.contact.Contact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The device contacts of the picker, one row each with the initial on its colour, the name and the
 * first number. A tap flips the contact's selected flag and reports it with the new selected count.
 * filter(query) narrows the rows to names or numbers containing the text; the full list is the one
 * the activity keeps filling, so a filter is applied again to whatever has arrived.
 */
public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder>
        implements FastScrollRecyclerView.SectionTitleProvider {

    public interface ContactAdapterListener {
        void onContactSelected(Contact selectedContact, int selectedCount);

        void onEmptyStateChanged(boolean isEmpty);
    }

    private final Context context;
    /**
     * Held by reference, not copied. While no query is set, shown is this same list; a filtered
     * shown is a separate list, so contacts added later appear in it only when filter runs again.
     */
    private final List<Contact> allContacts;
    private final ContactAdapterListener listener;
    private List<Contact> shown;
    /**
     * Stored trimmed and lowercased; empty means no filter.
     */
    private String query = "";
    private View errorView;

    public ContactAdapter(Context context, List<Contact> contacts, ContactAdapterListener listener) {
        this.context = context;
        this.allContacts = contacts;
        this.listener = listener;
        this.shown = contacts;
    }

    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void filter(String text) {
        // Null counts as an empty query. The query is trimmed and lowercased with the default
        // locale.
        query = text == null ? "" : text.trim().toLowerCase(Locale.getDefault());
        if (query.isEmpty()) {
            shown = allContacts;
        } else {
            List<Contact> matches = new ArrayList<>();
            for (Contact contact : allContacts) {
                if (matches(contact)) {
                    matches.add(contact);
                }
            }
            shown = matches;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onEmptyStateChanged(shown.isEmpty());
        }
    }

    private boolean matches(Contact contact) {
        // Names are compared lowercased, but numbers are compared as stored. For example, the
        // query 98 matches 0987654 because it checks for a plain substring.
        if (contact.getDisplayName() != null && contact.getDisplayName().toLowerCase(Locale.getDefault()).contains(query)) {
            return true;
        }
        for (String number : contact.getPhoneNumbers()) {
            if (number != null && number.contains(query)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scans every contact, so selected contacts hidden by the current filter are still returned.
     */
    public List<Contact> getSelectedContacts() {
        List<Contact> selected = new ArrayList<>();
        for (Contact contact : allContacts) {
            if (contact.isSelected()) {
                selected.add(contact);
            }
        }
        return selected;
    }

    /**
     * Counts across all contacts, not only the filtered rows.
     */
    public int getSelectedCount() {
        int count = 0;
        for (Contact contact : allContacts) {
            if (contact.isSelected()) {
                count++;
            }
        }
        return count;
    }

    @NonNull
    @Override
    public ContactViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mcp_list_row_contact, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactViewHolder holder, int position) {
        // The position indexes the shown list, which is the filtered one when a query is set.
        final Contact contact = shown.get(position);
        String name = contact.getDisplayName() == null ? "" : contact.getDisplayName();
        holder.txtName.setText(name);
        holder.txtNumber.setText(contact.getPhoneNumbers().isEmpty() ? "" : contact.getPhoneNumbers().get(0));
        // The initial is the first character uppercased; an empty name gives a blank circle.
        holder.txtInitial.setText(name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault()));
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(contact.getColor());
        holder.txtInitial.setBackground(circle);
        holder.checkSelected.setChecked(contact.isSelected());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag on the Contact itself, then redraws just this row. The redraw is
                // skipped when the holder no longer has an adapter position.
                contact.setSelected(!contact.isSelected());
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    notifyItemChanged(adapterPosition);
                }
                if (listener != null) {
                    listener.onContactSelected(contact, getSelectedCount());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        int count = shown == null ? 0 : shown.size();
        if (errorView != null) {
            // The error view shows only when a query is set and nothing matches; an empty list
            // with no query keeps it hidden.
            errorView.setVisibility(count == 0 && !query.isEmpty() ? View.VISIBLE : View.GONE);
        }
        return count;
    }

    @Override
    public String getSectionName(int position) {
        // A position outside the shown rows yields an empty section name.
        if (position < 0 || position >= shown.size()) {
            return "";
        }
        String name = shown.get(position).getDisplayName();
        return name == null || name.isEmpty() ? "" : name.substring(0, 1).toUpperCase(Locale.getDefault());
    }

    static class ContactViewHolder extends RecyclerView.ViewHolder {
        final TextView txtInitial;
        final TextView txtName;
        final TextView txtNumber;
        final CheckBox checkSelected;

        ContactViewHolder(View itemView) {
            super(itemView);
            txtInitial = itemView.findViewById(R.id.mcp_txt_initial);
            txtName = itemView.findViewById(R.id.mcp_txt_name);
            txtNumber = itemView.findViewById(R.id.mcp_txt_number);
            checkSelected = itemView.findViewById(R.id.mcp_check_selected);
        }
    }
}
