package com.calbeza.premium.ui.screens.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calbeza.premium.ui.premium.theme.PremiumV2Colors

// Stat card: an icon in a tinted circle beside a label and a value.
@Composable private fun ProfileStatCard(label:String,value:String,icon:ImageVector,compact:Boolean,modifier:Modifier){Row(modifier.profilePanel(compact).padding(horizontal=if(compact)7.dp else 11.dp),verticalAlignment=Alignment.CenterVertically){Box(Modifier.size(if(compact)30.dp else 42.dp).clip(RoundedCornerShape(50)).background(PremiumV2Colors.purple.copy(alpha=.12f)),Alignment.Center){Icon(icon,null,Modifier.size(if(compact)17.dp else 23.dp),tint=PremiumV2Colors.purpleBright)};Spacer(Modifier.width(if(compact)6.dp else 9.dp));Column{Text(label,color=PremiumV2Colors.textSecondary,fontSize=if(compact)10.sp else 12.sp,maxLines=1,overflow=TextOverflow.Ellipsis);Text(value,color=Color.White,fontSize=if(compact)17.sp else 23.sp,fontWeight=FontWeight.Bold)}}}
