/*
 * Lists checklist templates in a RecyclerView and hands edits, additions and deletions to a view
 * model it shares with TemplateEditAddFragment dialogs. onCreate wires the buttons, the list and
 * the observers, and templates load one second after every resume. Whenever the view model reports
 * success, the activity fetches the list again. Each list that arrives switches the screen between
 * the list and a no-data text.
 */
package android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.checklistTemplates

import android.annotation.SuppressLint
import android.gpswox.com.gpswoxclientv3.R
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setGone
import android.gpswox.com.gpswoxclientv3.mainScreen.views.deviceInfo.services.setVisible
import android.gpswox.com.gpswoxclientv3.utils.adapters.ServiceTemplateAdapter
import android.os.Bundle
import android.os.Handler
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.activity_services_checklist_templates.*

class ServicesChecklistTemplatesActivity : AppCompatActivity() {

    // Lazy so the ViewModel is first requested after the activity exists; every edit dialog gets
    // the same instance from this activity.
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(ServiceTemplatesViewModel::class.java)
    }

    private lateinit var adapter: ServiceTemplateAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_services_checklist_templates)

        prepareControls()
        // prepareRv must run before setObserver, because the list observer calls submitList on the
        // lateinit adapter.
        prepareRv()
        setObserver()

    }

    override fun onResume() {
        super.onResume()
        // Each resume, including the first one after onCreate, schedules one fetch a second later;
        // the loader shown in prepareRv stays up until that list arrives.
        Handler().postDelayed(
            {
                viewModel.fetchTemplates()
            }, 1000
        )
    }

    private fun prepareControls(){
        fabAdd.setOnClickListener {
            TemplateEditAddFragment.newInstance(null).show(supportFragmentManager,"row")
        }
        fabExit.setOnClickListener{
            finish()
        }
    }

    @SuppressLint("WrongConstant")
    private fun prepareRv() {
        pbLoader.setVisible()
        // The first callback opens the edit dialog for the tapped template, and the second deletes
        // it through the view model.
        adapter = ServiceTemplateAdapter(
            {
                TemplateEditAddFragment.newInstance(it).show(supportFragmentManager,"row")
            },
            {
                viewModel.deleteTemplate(it)
            }
        )
        rvTemplates.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvTemplates.adapter = adapter
    }

    private fun setObserver() {

        viewModel.observeErrorMessage().observe(this, Observer {
            Toast.makeText(this, it, Toast.LENGTH_SHORT).show()
        })

        viewModel.observeTemplatesList().observe(this, Observer {
            // A null or empty list hides the RecyclerView without submitting, so the adapter keeps
            // its previous items; both branches hide the loader.
            if (it == null || it.isNullOrEmpty()) {
                tvNoData.setVisible()
                rvTemplates.setGone()
            } else {
                tvNoData.setGone()
                rvTemplates.setVisible()
                adapter.submitList(it)
            }
            pbLoader.setGone()
        })

        viewModel.observeSuccess().observe(this, Observer {
            // An open edit dialog observes the same success flag, so one save both closes the
            // dialog and triggers this refetch.
            if (it) {
                viewModel.fetchTemplates()
            }
        })
    }
}
