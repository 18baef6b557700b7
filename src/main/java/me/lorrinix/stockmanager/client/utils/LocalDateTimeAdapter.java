/*
 * Converts LocalDateTime values to and from JSON strings for Gson in ISO local date-time form,
 * with no zone or offset, writing a JSON null for a missing value and reading a JSON null back as
 * null.
 */
package me.lorrinix.stockmanager.client.utils;

import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

/**
 * Writes timestamps in the shop files as ISO-8601 local date-times, and reads them back.
 */
public class LocalDateTimeAdapter extends TypeAdapter<LocalDateTime> {

    @Override
    public void write(JsonWriter out, LocalDateTime value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME));
        }
    }

    @Override
    public LocalDateTime read(JsonReader in) throws IOException {
        // The null token has to be consumed with nextNull before returning, or the reader would
        // still sit on it and the next read would fail.
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        // Text that is not in ISO local date-time form makes parse throw a DateTimeParseException
        // rather than return null.
        return LocalDateTime.parse(in.nextString(), DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }
}
