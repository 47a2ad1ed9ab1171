package json

import com.google.gson.annotations.SerializedName

/** The JSON key a field is written under. */
typealias JsonName = SerializedName
