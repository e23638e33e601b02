/*
 * Turn holds one game turn's state in public fields and converts it to and from UTF-8 JSON bytes.
 * persist writes each non-null string field and always writes the four numeric fields. unpersist
 * reverses this, reading only the keys that are present, so absent keys leave the defaults of null
 * or zero.
 */
package ru.torvetra.multi;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class Turn {

    public String MultiOtvet, MultiMas, MasMode1, MatchId, Name;
    public int Score, GlobScore, MultiLevel;
    public double zn;

    public Turn() {
    }

    public byte[] persist() {
        JSONObject jModel = new JSONObject();
        try {
            if (MultiMas != null) {
                jModel.put("MultiMas", MultiMas);
            }
            if (MultiOtvet != null) {
                jModel.put("MultiOtvet", MultiOtvet);
            }
            if (MasMode1 != null) {
                jModel.put("MasMode1", MasMode1);
            }
            // Numeric fields are written unconditionally, so a default of 0 is stored explicitly
            // rather than omitted.
            jModel.put("Score", Score);
            jModel.put("GlobScore", GlobScore);
            jModel.put("MultiLevel", MultiLevel);
            jModel.put("zn", zn);
            if (MatchId != null) {
                jModel.put("MatchId", MatchId);
            }
            if (Name != null) {
                jModel.put("Name", Name);
            }
        } catch (JSONException e) {
            // If a put fails, the keys after it are skipped and the returned bytes hold only the
            // keys written before the failure.
            e.printStackTrace();
        }

        return jModel.toString().getBytes(Charset.forName("UTF-8"));
    }

    public static Turn unpersist(byte[] bytes) {
        // Null input gives an empty Turn rather than null. Only the encoding failure below returns
        // null.
        if (bytes == null) {
            return new Turn();
        }

        String json;

        try {
            json = new String(bytes, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        Turn turn = new Turn();

        try {
            JSONObject jModel = new JSONObject(json);

            if (jModel.has("MultiOtvet")) {
                turn.MultiOtvet = jModel.getString("MultiOtvet");
            }

            if (jModel.has("MultiMas")) {
                turn.MultiMas = jModel.getString("MultiMas");
            }

            if (jModel.has("MasMode1")) {
                turn.MasMode1 = jModel.getString("MasMode1");
            }

            if (jModel.has("Score")) {
                turn.Score = jModel.getInt("Score");
            }

            if (jModel.has("GlobScore")) {
                turn.GlobScore = jModel.getInt("GlobScore");
            }

            if (jModel.has("MultiLevel")) {
                turn.MultiLevel = jModel.getInt("MultiLevel");
            }

            if (jModel.has("zn")) {
                turn.zn = jModel.getDouble("zn");
            }

            if (jModel.has("MatchId")) {
                turn.MatchId = jModel.getString("MatchId");
            }

            if (jModel.has("Name")) {
                turn.Name = jModel.getString("Name");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return turn;
    }

}
