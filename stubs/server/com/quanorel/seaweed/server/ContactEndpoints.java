package com.quanorel.seaweed.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The server stand-in's emergency-contact endpoints (see StubServer): load and save. What a user
 * saved is kept in the user's state and sent back on the next load; saving marks the step done.
 * The first contact is family (relationList1), the second anyone (relationList2); a saved contact
 * needs a name, a phone number of 8 to 15 digits and a relation of its list, and the two phone
 * numbers must differ.
 */
public final class ContactEndpoints {

    static final String[] FAMILY = {"Parent", "Spouse", "Sibling", "Child"};
    static final String[] OTHERS = {"Parent", "Spouse", "Sibling", "Child", "Relative", "Friend", "Colleague"};

    static void register(StubServer server) {
        server.on("/contact/list", call -> {
            JSONArray saved = (JSONArray) call.user.data.get("contacts");
            if (saved == null) {
                saved = new JSONArray();
                for (int i = 0; i < 2; i++) {
                    saved.put(new JSONObject().put("emergs_name", "").put("emergs_phone", "").put("emergs_relation", 0));
                }
            }
            return new JSONObject().put("contactList", saved)
                    .put("relationList1", relations(FAMILY)).put("relationList2", relations(OTHERS));
        });
        server.on("/contact/save", call -> {
            JSONArray contacts = new JSONArray(call.params.getString("contacts"));
            if (contacts.length() != 2) {
                throw new StubServer.Failure(2001, "two emergency contacts are needed");
            }
            Set<String> phones = new HashSet<>();
            for (int i = 0; i < contacts.length(); i++) {
                JSONObject contact = contacts.getJSONObject(i);
                int relation = contact.optInt("emergs_relation");
                if (contact.optString("emergs_name").trim().isEmpty()
                        || !contact.optString("emergs_phone").matches("\\d{8,15}")
                        || relation < 1 || relation > (i == 0 ? FAMILY : OTHERS).length) {
                    throw new StubServer.Failure(2002, "contact " + (i + 1) + " is incomplete");
                }
                phones.add(contact.optString("emergs_phone"));
            }
            if (phones.size() < 2) {
                throw new StubServer.Failure(2003, "the two contacts need different phone numbers");
            }
            call.user.data.put("contacts", contacts);
            UserEndpoints.setStatus(call.user, "contact", 1);
            return null;
        });
    }

    private static JSONArray relations(String[] names) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < names.length; i++) {
            list.put(new JSONObject().put("key", i + 1).put("value", names[i]));
        }
        return list;
    }
}
