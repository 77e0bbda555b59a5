/*
 * Shows tasks from TasksSharedViewModel in a RecyclerView and asks the view model for tasks again
 * each time the scroll container reaches its bottom. onCreate sets up the buttons, then the
 * observers, then the scroll listener and the list, and only after that makes the first
 * getAllTasks request. A filter dialog passes its title and invoice-number text to
 * getFilteredTasks. Coming back from AddTaskActivity reloads the list with both filters empty.
 * Errors from the view model appear as toasts.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks

import android.app.AlertDialog
import android.content.Intent
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.navigation.navigation_tab.tools.tasks.addTask.AddTaskActivity
import android.gpswox.com.gpswoxclientv3.utils.adapters.TaskAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText

import org.jetbrains.anko.startActivityForResult

class TasksActivity : AppCompatActivity() {

    /**
     * Created lazily and scoped to this activity, so its first use in setObservers creates it.
     */
    private val sharedViewModel: TasksSharedViewModel by lazy {
        ViewModelProviders.of(this)
            .get(TasksSharedViewModel::class.java)
    }

    val adapter = TaskAdapter()

    companion object {
        // onActivityResult never compares against this code, so any result coming back triggers a
        // reload.
        const val ADD_EDIT_REQUEST = 34
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tasks)

        setNavigation()

        setObservers()

        setListeners()

        initView()

        sharedViewModel.getAllTasks()
    }

    private fun setListeners() {

        // Load more tasks once the scroll container reaches its bottom
        findViewById<NestedScrollView>(R.id.nsvContainer).viewTreeObserver.addOnScrollChangedListener {
            // The last child of the scroll container is the content whose bottom edge is measured.
            val view = findViewById<NestedScrollView>(R.id.nsvContainer).getChildAt(findViewById<NestedScrollView>(R.id.nsvContainer).childCount - 1)

            // This is zero when the content's bottom matches the visible height plus the scroll
            // offset. For example, a bottom of 2000 with a height of 800 and scrollY of 1200 gives
            // 0.
            val diff: Int = (view.bottom - (findViewById<NestedScrollView>(R.id.nsvContainer).height + findViewById<NestedScrollView>(R.id.nsvContainer).scrollY))

            // The isLoading check stops repeated scroll events at the bottom from sending
            // overlapping requests.
            if (diff == 0 && !sharedViewModel.isLoading()) {
                sharedViewModel.getAllTasks()
            }
        }

    }

    private fun initView() {
        findViewById<RecyclerView>(R.id.rvTasks).apply {
            layoutManager = LinearLayoutManager(this@TasksActivity, RecyclerView.VERTICAL, false)

            adapter = this@TasksActivity.adapter
        }
    }

    private fun setObservers() {

        sharedViewModel.observeErrorMessage().observe(this, androidx.lifecycle.Observer {
            Toast.makeText(this, it.toString(), Toast.LENGTH_SHORT).show()
        })

        sharedViewModel.observeAllTaskList().observe(this, androidx.lifecycle.Observer {
            // The loader is hidden on every list emission, including emissions that come from
            // filtering.
            findViewById<ProgressBar>(R.id.pbLoader).visibility = View.GONE

            adapter.submitList(it)
        })
    }

    private fun setNavigation() {
        findViewById<FloatingActionButton>(R.id.fabExit).setOnClickListener {
            finish()
        }

        findViewById<FloatingActionButton>(R.id.fabAdd).setOnClickListener {
            openAddTask()
        }

        findViewById<FloatingActionButton>(R.id.fabFilter).setOnClickListener {
            // Inflated with no parent because the AlertDialog supplies the container for the view.
            val mDialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_filter_select, null)

            val builder: AlertDialog.Builder = AlertDialog.Builder(this)
            builder.setView(mDialogView)

            val etFilterTitle = mDialogView.findViewById<TextInputEditText>(R.id.etFilterTitle)
            val etFilterInvoiceNumber = mDialogView.findViewById<TextInputEditText>(R.id.etFilterInvoiceNumber)

            // The filter fields are read when the button is pressed, not when the dialog is built.
            builder.setCancelable(true)
                .setPositiveButton("Filter") { _, _ ->
                    sharedViewModel.getFilteredTasks(
                        etFilterTitle.text.toString(),
                        etFilterInvoiceNumber.text.toString(),
                    )
                }
                .setNegativeButton("Cancel") { dialog, _ -> dialog.cancel() }

            val alert = builder.create()
            alert.show()
        }
    }

    private fun openAddTask() {
        startActivityForResult<AddTaskActivity>(ADD_EDIT_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs for every request and result code and clears both filters.
        sharedViewModel.getFilteredTasks( "", "")

    }
}
