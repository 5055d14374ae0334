// Part of the backend stand-in (see StubServer.kt): support chat, contact details, notices and notifications.
package stubserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.Base64

internal fun supportMethods(s: State): Map<String, Handler> {
    val questions = s.seed.getAsJsonArray("chat_questions").map { it.asJsonObject }

    /** Records a chat line: reply_type "0" from the user, "1" from support. */
    fun chat(userId: String, reply: String, file: String, replyType: String) = s.list("chat").add(JsonObject().apply {
        addProperty("user_id", userId)
        addProperty("support_id", s.nextId())
        addProperty("reply", reply)
        addProperty("file", file)
        addProperty("insert_date", s.now().format(State.DATE_TIME))
        addProperty("reply_type", replyType)
    })

    fun lines(kind: String, userId: String, vararg keys: String) = JsonArray().apply {
        s.list(kind).filter { it.get("user_id").asString == userId }
            .forEach { r -> add(JsonObject().apply { keys.forEach { add(it, r.get(it)) } }) }
    }

    return mapOf(
        "apigetchatapp" to h@{ req ->
            val user = s.user(req) ?: return@h reply(false, "Unknown user")
            reply(true, "Chat").apply { add("user_data", lines("chat", user.id, "support_id", "reply", "file", "insert_date", "reply_type")) }
        },
        "apigetchatquestion" to { _ ->
            reply(true, "Questions").apply {
                add("chat_question_list", JsonArray().apply {
                    questions.forEach { add(it.deepCopy().apply { addProperty("status", "1") }) }
                })
            }
        },
        "apicleanchat" to h@{ req ->
            val user = s.user(req) ?: return@h reply(false, "Unknown user")
            s.list("chat").removeIf { it.get("user_id").asString == user.id }
            reply(true, "Chat cleared")
        },
        // Volley form: user_id, question_id ("" or a ques_id), file_name ("NA" or a Base64 JPEG), msg ("", "NA" or text).
        "api-chat-app" to h@{ req ->
            val user = s.user(req) ?: return@h reply(false, "Unknown user")
            val text = req.str("msg").takeUnless { it == "NA" }.orEmpty()
            val image = req.str("file_name").takeUnless { it == "NA" }.orEmpty()
            if (req.str("question_id").isNotEmpty()) {
                val q = questions.find { it.get("ques_id").asString == req.str("question_id") }
                    ?: return@h reply(false, "Unknown question")
                chat(user.id, q.get("ques_title").asString, "NA", "0")
                chat(user.id, q.get("ques_ans").asString, "NA", "1")
                return@h reply(true, "Message sent")
            }
            if (text.isEmpty() && image.isEmpty()) return@h reply(false, "Type a message or pick an image")
            var file = "NA"
            if (image.isNotEmpty()) {
                val name = "chat-${s.nextId()}.jpg"
                s.files[name] = "image/jpeg" to Base64.getMimeDecoder().decode(image)
                file = s.url("files/$name")
            }
            chat(user.id, text, file, "0")
            reply(true, "Message sent")
        },
        "apigetcontactdetails" to { _ ->
            reply(true, "Contact details").apply { s.seed.getAsJsonObject("contact").entrySet().forEach { add(it.key, it.value) } }
        },
        "apigetnotice" to { _ ->
            val notices = s.seed.getAsJsonArray("notices")
            reply(notices.size() > 0, if (notices.size() > 0) "Notices" else "No notices").apply {
                add("notices", notices)
                add("mobile_no", s.seed.getAsJsonObject("contact").get("whatsapp_no"))
            }
        },
        // The seed's broadcasts and the user's own records of kind "notification" ({user_id, msg, insert_date}), newest first.
        "apigetnotification" to { req ->
            val list = JsonArray()
            lines("notification", req.str("user_id"), "msg", "insert_date").reversed().forEach { list.add(it) }
            list.addAll(s.seed.getAsJsonArray("broadcasts"))
            reply(list.size() > 0, if (list.size() > 0) "Notifications" else "No notifications yet").apply { add("notification", list) }
        },
    )
}
