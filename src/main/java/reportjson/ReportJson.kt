package reportjson

import android.util.JsonReader

/** The crash report's JSON reading: a parser of one JSON object (the app.support merges). */
abstract class ReportJson { interface ObjectParser { fun parse(t: JsonReader): Any } }
