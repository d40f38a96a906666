/*
 * ViewHolder that wraps the given view and binds no fields.
 */
package com.solletix.taobaocang.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class FooterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
