/*
 * Loads a user's emergency contacts and submits edited ones, each on a background task that ends
 * by posting a result event. startLoadContacts fetches contacts plus two relation option lists,
 * labels each contact through resolveKinship, then posts ContactListLoadedEvent. uploadContacts
 * serialises contacts to JSON, sends them, marks the contact verification item successful and
 * posts ContactSubmitResultEvent. getRelationValues turns a relation option list into display
 * strings.
 */
package com.quanorel.seaweed.core.request.emergency

import com.quanorel.seaweed.base.exception.ServerException
import com.quanorel.seaweed.common.core.base.BaseManager
import com.quanorel.seaweed.common.core.constant.SWVerifyStatus
import com.quanorel.seaweed.common.user.data.kv.SWVerifyItem
import com.quanorel.seaweed.common.user.manager.UserManager
import com.quanorel.seaweed.net.ApiClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * 紧急联系人业务处理器
 */
object EmergencyContactRepository : BaseManager() {

    /**
     * 加载用户紧急的联系人列表
     */
    fun startLoadContacts() {
        // Only ServerException is caught; in both outcomes the event is posted, with code set to 0
        // only on success and message carrying the server error otherwise.
        runTask(Runnable {
            val event = ContactListLoadedEvent()
            val request = LoadContactList.Request()
            try {
                val response = ApiClient.execute(request)
                // Kinship labels must be filled before the event is posted, because listeners read
                // them from contactList.
                event.contactList = resolveKinship(response)
                event.relationList1 = response.relationList1
                event.relationList2 = response.relationList2
                event.code = 0
            } catch (e: ServerException) {
                event.message = e.message
            }
            postEvent(event)
        })

    }

    /**
     * 获取关系说明列表
     */
    fun getRelationValues(relationList: List<RelationInfo>): Array<String?> {
        // Produces one value per option in list order, so two options give a two-element array and
        // an empty list gives an empty array.
        val relations = arrayOfNulls<String>(relationList.size)
        for (i in relations.indices) {
            relations[i] = ""
        }
        var index = 0
        for (relationInfo in relationList) {
            relations[index++] = relationInfo.value
        }
        return relations
    }

    /**
     * 提交数据
     */
    fun uploadContacts(contactInfoList: List<ContactInfo>) {
        runTask(Runnable {
            // 1. 组装信息
            val contacts = JSONArray()
            // If building an entry throws, entries added so far are kept and the request is still
            // sent with that partial array.
            try {
                contactInfoList.forEach{contactInfo: ContactInfo ->
                    val value = JSONObject()
                    value.put("emergs_phone", contactInfo.phone)
                    value.put("emergs_name", contactInfo.name)
                    value.put("emergs_relation", contactInfo.relation)
                    contacts.put(value)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 发送到服务器
            val event = ContactSubmitResultEvent()
            val request = UploadEmergency.Request(contacts)
            try {
                ApiClient.execute(request)
                // Runs only after execute returns without throwing, so a failed upload leaves the
                // verification status unchanged.
                UserManager.getInstance().setVerifyItem(SWVerifyItem.CONTACT, SWVerifyStatus.STATUS_VERIFY_SUCCESS)
                event.code = 0
            } catch (e: ServerException) {
                event.message = e.message
            }
            postEvent(event)
        })
    }

    /**
     * 解析联系人和关系数据：第一个联系人使用 relationList1，其余使用 relationList2
     */
    private fun resolveKinship(response: LoadContactList): List<ContactInfo> {
        val infoList = response.contactList
        var index = 0
        for (info in infoList) {
            // Position decides which options apply: contact 0 is matched against relationList1,
            // every later contact against relationList2.
            val relationInfos: List<RelationInfo> = if (index == 0) {
                response.relationList1
            } else {
                response.relationList2
            }
            // A relation of 0 is skipped, leaving kinship as it was; otherwise the first option
            // with an equal key supplies the label.
            if (info.relation != 0) {
                for (relationInfo in relationInfos) {
                    if (info.relation == relationInfo.key) {
                        info.kinship = relationInfo.value
                        break
                    }
                }
            }
            index++
        }
        // Returns the response's own list, whose ContactInfo objects were updated in place.
        return infoList
    }
}
