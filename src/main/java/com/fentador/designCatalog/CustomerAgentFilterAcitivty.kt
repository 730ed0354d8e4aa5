package com.fentador.designCatalog

import java.util.TimerTask

class CustomerAgentFilterAcitivty {

    inner class FilterTimerTask(private val query: String) : TimerTask() {
        override fun run() {
            // TimerTask runs on a timer thread, so the work is posted to the UI thread, where the
            // adapters are refreshed.
            runOnUiThread {
                when (filterType) {

                    // In every branch the selection is synced first, then the list reloads with
                    // query, then the adapter refreshes.
                    1 -> {
                        if (isFromConnection || isTaxInvoiceCreated) {
                            syncStateSelection()
                            loadStates(query)
                            refreshStateAdapter()
                        } else {
                            syncCategorySelection()
                            loadCategories(query)
                            refreshCategoryAdapter()
                        }
                    }

                    2 -> {
                        if (isTaxInvoiceCreated) {
                            syncCustomerSelection()
                            loadCustomers(query, true, stateIds, jobIds)
                            refreshCustomerAdapter()
                        } else {
                            syncAgentSelection()
                            loadAgents(query, true, stateIds, cityIds, agentIds, jobCardIds)
                            refreshAgentAdapter()
                        }
                    }

                    3 -> {
                        // With filterType 3 and no tax invoice, this run does nothing.
                        if (isTaxInvoiceCreated) {
                            syncAgentSelection()
                            loadAgents(query, true, stateIds, cityIds, agentIds, jobCardIds)
                            refreshAgentAdapter()
                        }
                    }

                    else -> {
                        // Every filterType other than 1, 2 or 3 ends up here.
                        if (isTaxInvoiceCreated) {

                            syncStatusSelection()
                            // query is not passed here.
                            refreshEwayBillList(
                            )
                            refreshEwayBillAdapter()

                        } else {
                            syncCitySelection()
                            searchCities(query)
                            refreshCityAdapter()
                        }
                    }
                }
            }
        }
    }
}
