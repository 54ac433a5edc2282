package org.velrotia.call

import android.os.Bundle

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser

import java.io.InputStream
import java.io.InputStreamReader
import java.io.UnsupportedEncodingException
import java.lang.reflect.Modifier

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ObjectSerializer {

    /**
     * Fields marked final, transient or static are skipped both when writing and when parsing, so
     * Kotlin val properties, whose backing fields are final, are left out; nulls are written as
     * JSON null.
     */
    val GSON: Gson = GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
            .serializeNulls().create()


    fun <T> createFromJson(jsonObject: JSONObject?, classToCreate: Class<T>?): T? {
        // A null JSONObject is parsed as {}, so the result is an instance with no fields set
        // instead of null.
        val nonNullJsonObject = jsonObject ?: JSONObject()
        return ObjectSerializer.createFromJson(nonNullJsonObject.toString(), classToCreate)
    }

    @Throws(UnsupportedEncodingException::class)
    fun <T> createFromJson(json: InputStream, classToCreate: Class<T>?): T? {
        // The stream is parsed into a tree and turned back into a string before Gson reads it;
        // malformed JSON throws from parse here instead of yielding null.
        val parser = JsonParser()
        val jsonElement = parser.parse(InputStreamReader(json, "UTF-8"))
        val jsonString = jsonElement.toString()
        return ObjectSerializer.createFromJson(jsonString, classToCreate)
    }

    fun <T> createFromJson(jsonString: String?, classToCreate: Class<T>?): T? {
        return try {
            // Any exception, including malformed JSON or a null class, becomes a null result.
            GSON.fromJson(jsonString, classToCreate)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> createFromJson(jsonArray: JSONArray, classToCreate: Class<T>?): ArrayList<T> {
        return try {

            val arrayToReturn = ArrayList<T>()
            val arrayLength = jsonArray.length()
            for (i in 0 until arrayLength) {
                // getJSONObject throws for a non-object element, which discards the items already
                // collected and returns an empty list.
                val jsonObject = jsonArray.getJSONObject(i)
                val item = ObjectSerializer.createFromJson<T>(jsonObject, classToCreate)
                if (item != null) {
                    arrayToReturn.add(item)
                }

            }
            arrayToReturn
        } catch (e: Exception) {
            // The 1 is only the initial capacity; the returned list is empty.
            ArrayList(1)
        }

    }

    fun <T> createJson(anyObject: T): JSONObject {
        return try {
            JSONObject(GSON.toJson(anyObject))
        } catch (e: Exception) {
            // On failure the stack trace is printed and an empty object is returned.
            e.printStackTrace()
            JSONObject()
        }

    }

    fun <T> toJson(anyObject: T): String {
        return try {
            GSON.toJson(anyObject)
        } catch (e: Exception) {
            "{}"
        }

    }

    fun toJson(bundle: Bundle): JSONObject {

        val json = JSONObject()
        for (key in bundle.keySet()) {
            try {
                // JSONObject.wrap converts nested arrays, collections and maps; a put that throws
                // JSONException drops just that key and the loop goes on.
                json.put(key, JSONObject.wrap(bundle.get(key)))
            } catch (e: JSONException) {
            }

        }
        return json

    }
}
