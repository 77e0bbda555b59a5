/*
 * One page of position messages with totals, under messages.
 */
package android.gpswox.com.gpswoxclientv3.models.history.historyMessages

data class HistoryMessagesResponse(val messages: HistoryMessages = HistoryMessages())

/**
 * total counts the messages across all pages; lastPage ends the paging.
 */
data class HistoryMessages(val total: Int = 0, val lastPage: Int = 0, val data: List<Data> = listOf())
